/*
 * Orders strings for German text through a rule-based collator that the constructor builds once,
 * so compare only delegates to it; subclasses can swap the rules by overriding createCollator.
 */
package com.calvalia.client.aia.system.helper.comparator;

import java.text.ParseException;
import java.text.RuleBasedCollator;
import java.util.Comparator;

public class GermanStringComparator implements Comparator<String>
{
	private final RuleBasedCollator collator;

	/**
	 * Konstruktor von {@link GermanStringComparator}.
	 * @throws ParseException wenn Problem beim Parsen des Regelstrings der Collator-Klasse auftaucht.
	 */
	public GermanStringComparator() throws ParseException
	{
		collator = createCollator();
	}

	protected RuleBasedCollator createCollator() throws ParseException
	{
		// Hyphen and apostrophe are ignorable, case is a tertiary difference, umlauts are a
		// secondary difference of their base letter (ä sorts with a), and ß collates equal to ss.
		String rules = "= '-',''' < A,a;ä,Ä< B,b< C,c< D,d< E,e< F,f< G,g< H,h< I,i< J,j< K,k< L,l< M,m< N,n< O,o;Ö,ö< P,p< Q,q< R,r< S,s< T,t< U,u;Ü,ü< V,v< W,w< X,x< Y,y< Z,z& ss=ß";
		return new RuleBasedCollator(rules);
	}

	@Override
	public int compare(String o1, String o2)
	{
		return collator.compare(o1, o2);
	}

}
