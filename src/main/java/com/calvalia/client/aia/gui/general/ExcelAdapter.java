package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.general.tabelle.SpecialCellRenderer;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
* An Action that copies the rows of a table (optionally with the column headers)
* tab separated to the system clipboard.
* usages:
* ExcelAdapter myExcelAdapter = new ExcelAdapter(myJTable);
* Let the CellRenderer implement SpecialCellRenderer
* to be able to format its values when copying data to the clipboard.
*/
public class ExcelAdapter extends AbstractAction {

	private static final long serialVersionUID = 1L;

	private Clipboard             mClipboard;
	private StringSelection       mTableData;

    private JTable jtabTable;

	private ExtendedTable.CopyAndPasteRowMode copyAndPasteRowMode = ExtendedTable.CopyAndPasteRowMode.ALL;

	/**
	 * Falls diese Variable true ist, werden die Spaltenheader mit in das Clipboard kopiert.
	 */
	private boolean copySelectedRowsHeader = true;

    public ExcelAdapter() {
    }

    public ExcelAdapter( JTable rTable ) {
   	   jtabTable = rTable;
    }

public void setTable (JTable rTable ){
	jtabTable = rTable;
}

   public JTable getTable() {
	   return jtabTable;
  }

   /**
    * Builds one tab-separated text block (columns joined by '\t', each row ended by '\n') and puts
    * it on the system clipboard. With zero rows the loop never runs, so not even the header is
    * copied.
    */
   public void actionPerformed(ActionEvent rEvent) {
	  boolean lbIsCopy = true;

       if ( lbIsCopy  ) {
            StringBuffer lsBuffer = new StringBuffer();
            int liCols = jtabTable.getColumnCount();
            int liRows = jtabTable.getRowCount();
            for (int rowIndex = 0; rowIndex < liRows; ++rowIndex) {

            	   // The header is written once, just before the first data row, whatever the row
            	   // mode is.
            	   if (rowIndex == 0 && copySelectedRowsHeader == true) {
            		   //create copy header
            		   for (int columnIndex = 0; columnIndex < liCols; ++columnIndex) {
						   String lsRoh =jtabTable.getColumnName(columnIndex);
							String lsHalbGar = lsRoh.replaceAll("<html>","").replaceAll("</html>","") ;
							String lsGar = lsHalbGar ;
							int liIndex = -1 ;

							// Zeilenumbrueche entfernen, Silbentrennungen wieder zusammenfuegen
							while( (liIndex = lsGar.indexOf( "<br>")) != -1){
								// '\0' stands in when there is no character before or after, so
								// the hyphen test fails at either edge.
								char liBefore = liIndex > 0 ? lsGar.toCharArray()[liIndex-1] : '\0';
								char lcAfter = lsGar.length()>liIndex+4?lsGar.toCharArray() [liIndex+4]:'\0';
								if (liBefore =='-' && ( lcAfter>='a'&& lcAfter<='z') )
									lsGar = lsGar.replaceFirst("-<br>","") ;
								else
									lsGar = lsGar.replaceFirst("<br>","") ;

							}

						String value = lsGar;

				    	lsBuffer.append(value);
				    	// Tabs go only between columns, so no line ends with a tab.
				    	if(columnIndex < liCols-1)
				    	   lsBuffer.append('\t');
				       }
                	   lsBuffer.append('\n');
                   }
                   for (int columnIndex = 0; columnIndex < liCols; ++columnIndex) {
                       // In SELECTION mode an unselected row skips every column, and the newline
                       // below is skipped as well, so no empty lines are left.
                       if(ExtendedTable.CopyAndPasteRowMode.SELECTION == copyAndPasteRowMode && ! jtabTable.isRowSelected(rowIndex)) {
                           continue;
                       }
            		   TableCellRenderer lTCR = jtabTable.getCellRenderer(rowIndex,columnIndex) ;
                	   String value = null;
                	   // Renderers implementing SpecialCellRenderer supply the clipboard text.
                	   // Otherwise string concatenation is used, which turns a null cell into
                	   // "null".
                	   if(lTCR instanceof SpecialCellRenderer) {
                		 value = ((SpecialCellRenderer)lTCR).formatDnD(jtabTable.getValueAt(rowIndex, columnIndex)) ;
                	   } else {
                	     value = ""+jtabTable.getValueAt(rowIndex, columnIndex) ;
                	   }

                	   lsBuffer.append(value);
                	   if(columnIndex < liCols-1)
                		   lsBuffer.append('\t');
            		   }
            	   if(ExtendedTable.CopyAndPasteRowMode.SELECTION != copyAndPasteRowMode || jtabTable.isRowSelected(rowIndex))
            		   lsBuffer.append('\n');
                   }
            mTableData = new StringSelection(lsBuffer.toString());
            mClipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            // The StringSelection is passed both as the contents and as the clipboard owner.
            mClipboard.setContents(mTableData, mTableData);
        }
   }

    /**
     * set the mode of copy and paste row
     * @param copyAndPasteMode
     */
	public void setCopyAndPasteRowMode(
			ExtendedTable.CopyAndPasteRowMode copyAndPasteMode) {
		this.copyAndPasteRowMode = copyAndPasteMode;
	}

    /**
     * set the flag to copy the column header text to clipboard
     * @param copyColumnHeader
     */
    public void setCopyColumnHeader(boolean copyColumnHeader) {
        this.copySelectedRowsHeader = copyColumnHeader;
    }
}
