/*
 * Builds test XML documents for the SAP exchange from an array of SAPBuchung. writeImport emits an
 * import root and writeQuittung a quittung root; each holds an info block built from the
 * constructor values and a buchungen block with one buchung child per array entry. Both fill in
 * random data from the shared static generator. Import amounts are reduced by up to ten percent.
 * Receipts get a random error on about one entry in ten, and a generated ten-digit beleg number
 * where none is set. The finished document goes to the given stream through InkaClientUtil.
 */
package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.cti.XmlUtils;

import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ImportQuittungXML 
{
	/**
	 * Seeded from the clock when the class loads, and shared by all instances and by both writers,
	 * so they draw from one sequence.
	 */
	public static java.util.Random gRand                          = new Random(new Date().getTime());
	/**
	 * Maps a buchung id to the beleg number generated for it in getQuittungBuchung; entries stay
	 * for the life of the class.
	 */
	public static java.util.HashMap<String, String> gMap          = new HashMap<String, String>();

	/**
	 * These defaults are used in the info block whenever the constructor gets null for the
	 * matching argument.
	 */
	String                 msVersion                              = "0.2";
	String                 msTest                                 = "1/0";
	String                 msDatum                                = "20030523";
	SAPBuchung[]           maBuchungen                            = null;
	
	public ImportQuittungXML(final String rsVersion, final String rsTest, final String rsDatum, 
								final SAPBuchung[] raBuchungen)
	{
		if(rsVersion != null)
			msVersion = rsVersion;
		if(rsTest != null)
			msTest    = rsTest;
		if(rsDatum != null)
			msDatum   = rsDatum;
		
		// Stored as given; a null array yields an empty buchungen element.
		maBuchungen = raBuchungen;
	}
	
	public void writeImport( final java.io.FileOutputStream lFOS)
	{
		// Any exception is printed and swallowed, so the caller gets no signal that the write
		// failed.
		try
      {
        Document lDoc = XmlUtils.createNewDocument();

      	Element lImport = lDoc.createElement("import");
      	
        // Info
      	Element lInfo = getInfoElement(lDoc);
  		
  		// Buchungen
      	Element lBuchungen = lDoc.createElement("buchungen");
      	if(maBuchungen != null)
      	{
	  		for(int i = 0; i < maBuchungen.length; i++)
	  		{
	      		lBuchungen.appendChild(getImportBuchung(lDoc, maBuchungen[i]));
	  		}
      	}

      	lImport.appendChild(lInfo);
      	lImport.appendChild(lBuchungen);
      	lDoc.appendChild(lImport);

      	InkaClientUtil.document2OutputStream(lDoc, lFOS);
      }
      catch(Exception e)
      {
      	e.printStackTrace();
      }
	}
	
	public void writeQuittung( final java.io.FileOutputStream lFOS)
	{
		try
      {
        Document lDoc = XmlUtils.createNewDocument();

      	Element lImport = lDoc.createElement("quittung");
      	
        // Info
      	Element lInfo = getInfoElement(lDoc);
  		
  		// Buchungen
      	Element lBuchungen = lDoc.createElement("buchungen");
	  	if(maBuchungen != null)
      	{
	  		for(int i = 0; i < maBuchungen.length; i++)
	  		{
	  			lBuchungen.appendChild(getQuittungBuchung(lDoc, maBuchungen[i]));
	  		}
      	}

      	lImport.appendChild(lInfo);
      	lImport.appendChild(lBuchungen);
      	lDoc.appendChild(lImport);

      	InkaClientUtil.document2OutputStream(lDoc, lFOS);
      }
      catch(Exception e)
      {
      	e.printStackTrace();
      }
	}
	
	private Node getQuittungBuchung( final Document doc, final SAPBuchung buchung)
	{
		Element lBuchung = doc.createElement("buchung");
		
		// nextInt(10) returns 0 to 9, so this branch hits one time in ten on average and
		// overwrites fehler and meldung on the passed buchung object itself.
		if(gRand.nextInt(10) == 1)
		{
			buchung.setFehler("1/0");
			buchung.setMeldung("Ein Testfehler ist zufällig aufgetreten. Keine Panik!");
		}
		
		Element lID = doc.createElement("id");
		setTextToElem(doc, lID, buchung.getId());
		
		Element lBelegNr = doc.createElement("beleg_nr");
		String lsBelegNr = buchung.getBelegNr();
		// A number is generated only when none is set. It goes into the XML and gMap but is not
		// stored back on the buchung.
		if(lsBelegNr == null)
		{
			lsBelegNr = getNewBelegNr();
			gMap.put(buchung.getId(), lsBelegNr);
		}
		setTextToElem(doc, lBelegNr, lsBelegNr);
		
		Element lFehler = doc.createElement("fehler");
		setTextToElem(doc, lFehler, buchung.getFehler());
		
		Element lMeldung = doc.createElement("meldung");
		setTextToElem(doc, lMeldung, buchung.getMeldung());
		
		lBuchung.appendChild(lID);
		lBuchung.appendChild(lBelegNr);
		lBuchung.appendChild(lFehler);
		lBuchung.appendChild(lMeldung);
		
		return(lBuchung);
	}
	
	private Node getImportBuchung( final Document doc, final SAPBuchung buchung)
	{
		Element lBuchung = doc.createElement("buchung");
		
		Element lID = doc.createElement("id");
		setTextToElem(doc, lID, buchung.getId());
		
		Element lBelegNr = doc.createElement("beleg_nr");
		setTextToElem(doc, lBelegNr, buchung.getBelegNr());
		
		Element lWaehrungHW = doc.createElement("waehrung_hw");
		// A null house currency falls back to EUR.
		setTextToElem(doc, lWaehrungHW, buchung.getWaehrungHw() == null ? "EUR" : buchung.getWaehrungHw());
		
		double ldBetrag = InkaClientUtil.toDoubleB(buchung.getBetrag());
		// nextDouble lies in [0,1), so the factor lies in (0.9, 1]. For example, 200.00 with a
		// draw of 0.25 gives 200 * 0.975 = 195.00.
		ldBetrag = ldBetrag * (1 - gRand.nextDouble()/10d);
		Element lBetragHW = doc.createElement("betrag_hw");
		setTextToElem(doc, lBetragHW, InkaClientUtil.toMoneyString(ldBetrag));
		
		lBuchung.appendChild(lID);
		lBuchung.appendChild(lBelegNr);
		lBuchung.appendChild(lWaehrungHW);
		lBuchung.appendChild(lBetragHW);
		
		return(lBuchung);	
	}
	
	private Element getInfoElement( final Document doc)
	{
		Element lInfo = doc.createElement("info");
		
		Element lVersion = doc.createElement("version");
		setTextToElem(doc, lVersion, msVersion);
		
		Element lTest = doc.createElement("test");
		setTextToElem(doc, lTest, msTest);
		
		Element lDatum = doc.createElement("datum");
		setTextToElem(doc, lDatum, msDatum);
		
		lInfo.appendChild(lVersion);
		lInfo.appendChild(lTest);
		lInfo.appendChild(lDatum);
		
		return(lInfo);
	}
	
	private void setTextToElem(final Document vDoc, final Element vElem, String vsText)
	{
		// Null becomes an empty string, so every element gets exactly one text child.
		if(vsText == null)
			vsText = "";
		vElem.appendChild(vDoc.createTextNode(vsText));
	}
	
	private String getNewBelegNr()
	{
		StringBuffer lsBelegNr = new StringBuffer();
		
		// Ten independent digits from 0 to 9, so leading zeros are kept, e.g. 0042917365.
		for(int i = 0; i < 10; i++)
		{
			lsBelegNr.append(gRand.nextInt(10));
		}
		
		return(lsBelegNr.toString());
	}
}
