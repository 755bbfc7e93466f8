/* Stand-in for the Inka server's JAX-WS service endpoint interface (written from its callers). */
package de.creditreform.aia.inkaserver.ws;

public interface SAPServiceBeanSEI {

	/** Starts the import of the SAP receipts; false if an import is already running. */
	boolean doImport();

	/** Locks the SAP export for the caller. */
	void sapSetExportBlock(EmptyParameter arg0);

	/** Releases the SAP export lock. */
	void sapSetExportDeblock(EmptyParameter arg0);

	/** Hands the export document (bytes) to SAP and returns SAP's receipt document. */
	SapImportExportParameter sapExport(SapImportExportParameter arg0);
}
