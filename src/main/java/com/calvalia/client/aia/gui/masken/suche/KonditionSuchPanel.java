/*
 * Builds a FlowLayout search bar made up of a country combo box, a numeric CLZ field of at most
 * three digits and a Mitgliedsnummer field that is visible only when withMTNR is true. The country
 * box is filled during construction on the calling thread, and the getters return the current
 * values directly.
 */
package com.calvalia.client.aia.gui.masken.suche;

import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.NumericTextField;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class KonditionSuchPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private NumericTextField txtClz;
	private NumericTextField txtMtgNr;
	
	private ExtendedComboBox landCombo; 
	
	/**
	 * Erzeugt das Panel; die Mitgliedsnummer wird nur bei withMTNR angezeigt.
	 */
	public KonditionSuchPanel(boolean withMTNR) {
	  super();
    JLabel llLand = new JLabel("Land:");
	  landCombo = new ExtendedComboBox("Konditionssuche Ländergruppe");
	  landCombo.setPreferredSize(new Dimension(150, 20));
    // The table is sorted with sortBy(5), and the returned array is then sorted again with the ISO
    // comparator; Arrays.sort requires getKuerzelMitName to return a non-null array here.
    StTabCache.gLaender.sortBy(5);
    String [] lasLaenderkuerzel = StTabCache.gLaender.getKuerzelMitName();
    landCombo.setMaxEditLength(2);
    Arrays.sort(lasLaenderkuerzel,InkaClientUtil.LaenderISOComparator);
    InkaClientUtil.fillComboBox(landCombo, lasLaenderkuerzel, true);
    
    JLabel llClz = new JLabel("Clz:");
    txtClz = new NumericTextField();
    txtClz.setName("CLZ");
    txtClz.setMaxLength(3);
    txtClz.setPreferredSize(new Dimension(50, 20));
    
    JLabel llMtgNr = new JLabel("MtgNr:");
    // When withMTNR is false, the label and field are still added but hidden, so getMtgNr still
    // returns the field's text.
    llMtgNr.setVisible(withMTNR);
    txtMtgNr = new NumericTextField();
    txtMtgNr.setName("Mitgliedsnummer");
    txtMtgNr.setPreferredSize(new Dimension(100, 20));
    txtMtgNr.setVisible(withMTNR);
    setLayout(new FlowLayout());
    add (llLand);
    add (landCombo);
    add (llClz);
    add (txtClz);
    add (llMtgNr);
    add (txtMtgNr);
    landCombo.getEditor().getEditorComponent().requestFocus();

	}



  public String getSelectedCountry() {
    // The cast requires the combo items to be Strings; when nothing is selected, the result is
    // null.
    return (String)landCombo.getSelectedItem();
  }

  public String getClz() {
    return txtClz.getText();
  }

  public String getMtgNr() {
    return txtMtgNr.getText();
  }


}
