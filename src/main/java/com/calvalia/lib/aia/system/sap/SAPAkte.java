/*
 * Gathers what is exported for one Akte: child SAPElements added through addData, a list of
 * buchung ids and an error text. getElement wraps each child's element in a daten element. When
 * there is no data, it shows the ISNR and the error text to the user and returns null instead.
 */
package com.calvalia.lib.aia.system.sap;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

public class SAPAkte extends SAPElement
{
	private String msFehlermeldungen;
	private String                       msISNr           = null;
	/**
	 * Filled by addData; null entries are kept in the vector but skipped in getElement.
	 */
	private Vector<SAPElement>              mvecDaten        = null;
	private Vector<Long>               mvecSAPBuchungen = new Vector<Long>();

	public SAPAkte()
	{
		super();
		mvecDaten        = new Vector<SAPElement>();
	}

	public SAPAkte(final SAPElement rParent)
	{
		super(rParent);
		mvecDaten        = new Vector<SAPElement>();
	}

	public String getISNR() 
	{
		return(msISNr);
	}
	
	public void setISNR(String rsISNr)
	{
		msISNr = rsISNr;
	}
	
	public void addData(final SAPElement rData)
	{
		mvecDaten.addElement(rData);
	}

	public Element getElement( ) 
	{
		Element lElemDaten = getDocument().createElement("daten");
		Element lElemThis  = lElemDaten;
		
		// With no data, a dialog shows the ISNR and the stored error text and null is returned, so
		// callers must check the result for null.
		if(mvecDaten != null && mvecDaten.size() > 0)
		{
			Iterator<SAPElement> iter = mvecDaten.iterator();
			
			while (iter.hasNext()) 
			{
				SAPElement element = (SAPElement) iter.next();
				
				if(element != null)
					lElemDaten.appendChild(element.getElement());
			}
		}
		else
		{
			String lsMessage = "Für die Akte " + getISNR() + " sind keine Daten exportierbar.\n";
			lsMessage += getFehlermeldungen();
			
			InkaClientUtil.showErrorMessage(lsMessage);
			
			lElemThis = null;
		}

		return(lElemThis);
	}
	
	public void addSAPBuchung(final Long rBuchung)
	{
		mvecSAPBuchungen.add(rBuchung);
	}
	
	
	/**
	 * Appends each id in list order after the existing ones; a null list throws on size().
	 */
	public void addSAPBuchung(final ArrayList<Long> rBuchung)
	{
		AIALog.gDatalog.debug("Anzahl Buchungen: " + rBuchung.size());
		
		Iterator<Long> iter = rBuchung.iterator();
		
		while(iter.hasNext())
		{
			Long element = iter.next();
			
			mvecSAPBuchungen.add(element);
			
		}
	}
	
	public long[] getAllSAPBuchungen()
	{
		// Unboxes the ids in insertion order; a null entry throws NullPointerException here.
		long[] laIDs = new long[mvecSAPBuchungen.size()];
		
		for(int i = 0; i < laIDs.length; i++)
			laIDs[i] = mvecSAPBuchungen.get(i).longValue();
			
		return(laIDs);
	}

	/**
	 * @return Returns the fehlermeldungen.
	 */
	public String getFehlermeldungen()
	{
		return msFehlermeldungen;
	}
	/**
	 * @param fehlermeldungen The fehlermeldungen to set.
	 */
	public void setFehlermeldungen(String fehlermeldungen)
	{
		msFehlermeldungen = fehlermeldungen;
	}
	
}
