/*
 * Builds fixed-width text records in memory. Write calls append padded fields to the current line,
 * lf closes that line, and flush writes every closed line to the file with "\n" endings, replacing
 * what the file held before. A line still open when flush runs is not written, and flush returns
 * null after logging an I/O error.
 */
package com.calvalia.client.aia.system;

import com.calvalia.client.aia.debug.AIALog;

import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

public class FixedLengthFileWriter
{
	private File mDatei;
	private ArrayList<CharArrayWriter> mZeilen=null;
	private CharArrayWriter mAktZeile=null;
	/**
	 * Count of characters written to the current line; lf resets it.
	 */
	private int miAktPos=0;
	public FixedLengthFileWriter(String rsFileName)
	{
		mDatei = new File(rsFileName);
		mZeilen= new ArrayList<CharArrayWriter>();
    mAktZeile=new CharArrayWriter();
    miAktPos=0;
	}

	
	public FixedLengthFileWriter flush()
	{
		try
		{
			FileWriter lFW = new FileWriter (mDatei);
	    for (int i=0; i<mZeilen.size(); i++)
			{
	    	lFW.write (mZeilen.get(i).toString()+"\n");
			}
	    lFW.close();
      return this;
		} catch (IOException IOE)
		{
			AIALog.gDatalog.error ("Konnte SAP Datei nicht schrieben: "+IOE.getMessage());
      return null;
		}
	}
	
	
	public FixedLengthFileWriter lf()
	{
    mZeilen.add(mAktZeile);
    mAktZeile=new CharArrayWriter();
    miAktPos=0;
    return this;
	}
  
	/**
	 * Schreibe Text in die aktuelle Zeile
	 * @param rsText Text
	 * @param  viLaenge Textlänge
	 */
	public FixedLengthFileWriter write (String rsText, int viLaenge)
	{
		// Zero means the text's own length is used.
		if (viLaenge==0)
		{
			viLaenge=rsText.length();
		}
		if (rsText.length()<viLaenge)
		{
			char [] lacDummy = new char [viLaenge - rsText.length()];
			Arrays.fill(lacDummy, ' ');
			rsText+=(new String (lacDummy));
		}
    // Pads with spaces or cuts to exactly viLaenge characters, e.g. "AB" with 5 gives "AB   " and
    // "ABCDEF" with 3 gives "ABC".
    mAktZeile.write (rsText, 0, viLaenge);
    miAktPos+=viLaenge;
    return this;
	}

	
	public FixedLengthFileWriter write
	(double vdWert, int viLaenge, int viNachkomma, boolean vbAuffuellen)
	{
		StringBuffer lsbPattern = new StringBuffer();
		int liGesamtLaenge=viLaenge;
		if (vbAuffuellen)
		{
			// Zero-padding fills the whole width, with one digit less for negative values to leave
			// room for the minus sign.
			for (int i=0;i<viLaenge-(vdWert<0 ? 1 : 0);i++)
			{
				lsbPattern.append('0');
			}
		} else
		{
			lsbPattern.append('0');		
		}
		if (viNachkomma>0)
		{
			lsbPattern.append('.');
			// The separator and decimals are added to the width: 12.5 with width 5, 2 decimals and
			// padding uses "00000.00" and gives "00012.50"; without padding, "0.00" gives "12.50"
			// plus three spaces.
			liGesamtLaenge+=1+viNachkomma;
			for (int i=0;i<viNachkomma;i++)
			{
				lsbPattern.append('0');		
			}
		}
		DecimalFormat lDF = new DecimalFormat(lsbPattern.toString());
    write (lDF.format(vdWert), liGesamtLaenge);
    return this;
	}  


	public FixedLengthFileWriter write (double vdWert, int viLaenge, int viNachkomma)
	{
		write (vdWert, viLaenge, viNachkomma, false);
    return this;
	}


	public FixedLengthFileWriter write (double vdWert, int viLaenge)
	{
		write (vdWert, viLaenge, 0);
    return this;
	}


	public FixedLengthFileWriter write (double vdWert)
	{
		// Width 0 writes the value rounded to a whole number, at its natural length.
		write (vdWert, 0);
    return this;
	}
}
