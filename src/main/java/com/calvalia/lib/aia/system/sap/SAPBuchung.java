/*
 * Holds one SAP booking line and turns it into a zeile XML element in one of three layouts
 * (export, import or receipt), picked by the type of the parent. Values come in through the
 * setValues methods, which copy from a server Buchung, or through the Node constructor, which
 * reads an incoming XML element. Element names are not fixed here; they are read once from the SAP
 * properties into the static keys, so parsing and writing both follow that configuration. For
 * export, setKontoBuchung must be called before setValuesExport, or the account replacement does
 * nothing.
 */
package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inkaserver.ws.Buchung;
import de.creditreform.aia.inkaserver.ws.Ereignis;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SAPBuchung extends SAPElement 
{
	/**
	 * Looked up once when the class loads; parsing and writing both use these names.
	 */
	protected final static String gsK_BELEG_NR = InkaClientProperties.getSAPString("SAPBuchung.BelegNr");
	protected final static String gsK_ID = InkaClientProperties.getSAPString("SAPBuchung.ID");
	protected final static String gsK_WAEHRUNG_HW = InkaClientProperties.getSAPString("SAPBuchung.WaehrungHW");
	protected final static String gsK_BETRAG_HW = InkaClientProperties.getSAPString("SAPBuchung.BetragHW");
	protected final static String gsK_FEHLER = InkaClientProperties.getSAPString("SAPBuchung.fehler");
	protected final static String gsK_MELDUNG = InkaClientProperties.getSAPString("SAPBuchung.Meldung");

	protected final static String gsK_SH = InkaClientProperties.getSAPString("SAPBuchung.SH");
	protected final static String gsK_KONTO = InkaClientProperties.getSAPString("SAPBuchung.Konto");
	protected final static String gsK_BETRAG = InkaClientProperties.getSAPString("SAPBuchung.Betrag");
	protected final static String gsK_USTKZ = InkaClientProperties.getSAPString("SAPBuchung.UstKz");
	protected final static String gsK_USTPRZ = InkaClientProperties.getSAPString("SAPBuchung.UstPrz");
	
	protected final static String gsK_QuittungsID = InkaClientProperties.getSAPString("SAPBuchung.QuittungsID");
	protected final static String gsK_AIAID = InkaClientProperties.getSAPString("SAPBuchung.AIAID");
	
	private String msBelegNr = null;
	private String msBetrag = null;
	private String msBetragHw = null;
	private String msFehler = null;
	private String msId = null;
	private String msKonto = null;
	private String msMeldung = null;
	private String msSh = null;
	private String msUstkz = null;
	private String msUstprz = null;
	private String msWaehrungHw = null;
	/**
	 * Set from the ID child of an incoming element or by setBID, and written as the ID column of
	 * the export layout.
	 */
	private String msBID;
	/**
	 * Supplies the replacement accounts in setValuesExport; while it is null, an unknown account
	 * is kept as is.
	 */
	private SAPKontoBuchung mKontoBuchung;

	public SAPBuchung()
	{
		super();
	}
	
	
	public SAPBuchung(final SAPElement rParent)
	{
		super(rParent);
	}
	
	// for incoming XML elements:
	public SAPBuchung(final Node rParent)
	{
		super(rParent);
		// Each child name is matched case-insensitively against the keys in this order and
		// non-matching children are skipped. If two keys resolve to the same name, only the first
		// branch ever receives it.
		NodeList lChildren = rParent.getChildNodes();	
		for (int j = 0; j < lChildren.getLength(); j++)
		{
			if(lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_AIAID)) 
			{
				// An empty element such as <x/> gives an empty string rather than null; only the
				// value of the first child node is read.
				msId = lChildren.item(j).getFirstChild() == null ? "" : lChildren.item(j).getFirstChild().getNodeValue();
			}
			else if(lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_QuittungsID)) 
			{
				// AIAID and QuittungsID both fill msId; when both are present, the later child in
				// document order wins.
				msId = lChildren.item(j).getFirstChild() == null ? "" : lChildren.item(j).getFirstChild().getNodeValue();
			}
			else if(lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_BELEG_NR)) 
			{
				msBelegNr = lChildren.item(j).getFirstChild() == null ? "" : lChildren.item(j).getFirstChild().getNodeValue();
			}
			else if(lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_MELDUNG)) 
			{
				msMeldung = lChildren.item(j).getFirstChild() == null ? "" : lChildren.item(j).getFirstChild().getNodeValue();
			}
			
			else if(lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_BETRAG_HW)) 
			{
				msBetragHw = lChildren.item(j).getFirstChild() == null ? "" : lChildren.item(j).getFirstChild().getNodeValue();
			}
			else if(lChildren.item(j).getNodeName().equalsIgnoreCase(gsK_ID)) 
			{
				msBID = lChildren.item(j).getFirstChild() == null ? "" : lChildren.item(j).getFirstChild().getNodeValue();
			}
		}

	}
	
	public Element getElement( ) 
	{
		Element lElemThis = getDocument().createElement("zeile");
		
		// mParent comes from SAPElement. Any parent that is neither SAPQuittung nor SAPImport,
		// including null, gets the export layout.
		if(mParent instanceof SAPQuittung)
			this.getQuittung(lElemThis);
		else if(mParent instanceof SAPImport)
			this.getImport(lElemThis);
		else
			this.getExport(lElemThis);
		
		return(lElemThis);
	}
	
	public void setValuesExport(final Ereignis rEreignis, final Buchung rBuchung, boolean useHWforTG)
	{
		// The S/H flag is compared case-insensitively: S or s gives 1 and any other value gives 2.
		// A null flag throws.
		setId("" + rBuchung.getID());
		// s(oll) = 1
		// h(aben) = 2
		setSh("" + ( rBuchung.getSHKz().equalsIgnoreCase("S") ? 1 : 2));

		// Konto aus Buchung übernehmen, evtl durch die Blacklist-Konto ersetzen
		String lsKonto = rBuchung.getKontoNr();
		
		// Replacement happens only when the account is unknown and a SAPKontoBuchung is set. A
		// participant starting with GL takes the special account. One starting with SLV takes the
		// SLV creditor account if hatGL_V() is true, and the special account otherwise. Any other
		// participant keeps the unknown account.
		if(!InkaClientUtil.kontoExistiert(lsKonto))
		{
			if(mKontoBuchung != null)
			{
				if(rBuchung.getBeteiligter().startsWith("GL"))
					lsKonto = mKontoBuchung.getSpecialKontoNr();
				else if(rBuchung.getBeteiligter().startsWith("SLV"))
				{
					// Falls einer der Beteiligten im GL-Modus verbucht wird, dann das G/L-Kreditoren-Konto
					if(mKontoBuchung.hatGL_V())
						lsKonto = mKontoBuchung.getSLVKreditorNr();
					else
						// falls nicht, dann das Blacklist-Konto verwenden
						lsKonto = mKontoBuchung.getSpecialKontoNr();
				}
			}
		}
		
		// The amount that follows is taken from BetragHW only when the purpose is TG and
		// useHWforTG is true, and from Betrag otherwise. Double.toString renders 100 as 100.0 and
		// 12.5 as 12.5.
		setKonto(lsKonto);
		
		// bei Treuhandgeldern HW-Betrag, falls useHWforTG gesetzt ist
		
		if("TG".equals(rEreignis.getZweck()) && useHWforTG)
			setBetrag(Double.toString(rBuchung.getBetragHW().doubleValue()));
		else
			setBetrag(Double.toString(rBuchung.getBetrag().doubleValue()));
		
		setUstkz(rBuchung.getUSTKz());
		// Also stored as Double.toString text, e.g. 19.0 for 19.
		setUstprz(Double.toString(rBuchung.getUSTPrz().doubleValue()));
	}
	

	public void setValuesImport(final Buchung rBuchung)
	{
		// The currency comes from the cache, not from the Buchung. Concatenation with an empty
		// string turns a null beleg number or amount into the four-letter text null.
		setId("" + rBuchung.getID());
		setBelegNr("" + rBuchung.getBelegNr());
		setWaehrungHw(StTabCache.gWaehrungen.getHausWaehrungKuerzel());
		setBetragHw("" + rBuchung.getBetragHW());
	}
	
	public void setValuesQuittung(final Buchung rBuchung)
	{
		setId("" + rBuchung.getID());
		setBelegNr("" + rBuchung.getBelegNr());
		// Empty strings keep the fehler and meldung values blank but non-null for the receipt
		// layout.
		setFehler("");
		setMeldung("");
	}
	
	private void getExport(final Element lElemThis)
	{
		// The ID column takes getBID(), not getId(). setValuesExport fills only msId, so this
		// value must come from setBID or from an incoming element.
		appendToElement(lElemThis, gsK_ID, getBID());
		appendToElement(lElemThis, gsK_SH, getSh());
		appendToElement(lElemThis, gsK_KONTO, getKonto());
		appendToElement(lElemThis, gsK_BETRAG, getBetrag());
		appendToElement(lElemThis, gsK_USTPRZ, getUstprz());
		appendToElement(lElemThis, gsK_USTKZ, getUstkz());
	}
	private void getImport(final Element lElemThis)
	{
		// appendChild returns the new child, so each statement appends the element and then its
		// text, giving key element and value text.
		lElemThis.appendChild(getDocument().createElement(gsK_ID)).appendChild(
								getDocument().createTextNode(getId()));
		lElemThis.appendChild(getDocument().createElement(gsK_BELEG_NR)).appendChild(
								getDocument().createTextNode(getBelegNr()));
		lElemThis.appendChild(getDocument().createElement(gsK_WAEHRUNG_HW)).appendChild(
				getDocument().createTextNode(getWaehrungHw()));
		lElemThis.appendChild(getDocument().createElement(gsK_BETRAG_HW)).appendChild(
				getDocument().createTextNode(getBetragHw()));
	}

	private void getQuittung(final Element lElemThis)
	{
		lElemThis.appendChild(getDocument().createElement(gsK_ID)).appendChild(
								getDocument().createTextNode(getId()));
		lElemThis.appendChild(getDocument().createElement(gsK_BELEG_NR)).appendChild(
								getDocument().createTextNode(getBelegNr()));
		lElemThis.appendChild(getDocument().createElement(gsK_FEHLER)).appendChild(
								getDocument().createTextNode(getFehler()));
		lElemThis.appendChild(getDocument().createElement(gsK_MELDUNG)).appendChild(
								getDocument().createTextNode(getMeldung()));
	}

	public String getBelegNr() 
	{
		return(msBelegNr);
	}

	public void setBelegNr(final String rsBelegNr) 
	{
		msBelegNr = rsBelegNr;
	}

	public String getBetrag() 
	{
		return(msBetrag);
	}

	public void setBetrag(final String rsBetrag) 
	{
		msBetrag = rsBetrag;
	}

	public String getBetragHw() 
	{
		return(msBetragHw);
	}

	public void setBetragHw(final String rsBetragHw) 
	{
		msBetragHw = rsBetragHw;
	}

	public String getFehler() 
	{
		return(msFehler);
	}

	public void setFehler(final String rsFehler) 
	{
		msFehler = rsFehler;
	}

	public String getId() 
	{
		return(msId);
	}

	public void setId(final String rsId) 
	{
		msId = rsId;
	}

	public String getKonto() 
	{
		return(msKonto);
	}

	public void setKonto(final String rsKonto) 
	{
		msKonto = rsKonto;
	}

	public String getMeldung() 
	{
		return msMeldung;
	}

	public void setMeldung(final String rsMeldung) 
	{
		msMeldung = rsMeldung;
	}

	public String getSh() 
	{
		return msSh;
	}

	public void setSh(final String rsSh) 
	{
		msSh = rsSh;
	}

	public String getUstkz() 
	{
		return(msUstkz);
	}

	public void setUstkz(final String rsUstkz) 
	{
		msUstkz = rsUstkz;
	}

	public String getUstprz() 
	{
		return(msUstprz);
	}

	public void setUstprz(final String rsUstprz) 
	{
		msUstprz = rsUstprz;
	}

	public String getWaehrungHw() 
	{
		return(msWaehrungHw);
	}

	public void setWaehrungHw(final String rsWaehrungHw) 
	{
		msWaehrungHw = rsWaehrungHw;
	}

	public String getBID() 
	{
		return(msBID);
	}

	public void setBID(final String rsBID) 
	{
		msBID = rsBID;
	}


	public void setKontoBuchung(final SAPKontoBuchung buchung)
	{
		this.mKontoBuchung = buchung;
	}
	
	public SAPKontoBuchung getKontoBuchung()
	{
		return(this.mKontoBuchung);
	}
}
