package com.calvalia.client.aia.system.helper;

/**
 * Barebone-Struct für Meta-Daten History.
 */
public class HistoryMetaStruct {

	/**
	 * This is a plain holder with public fields and no validation.
	 */
	public long ID;
	public String Datum;
	public String Text;

} // end Class HistoryMetaStruct
