/*
 * Builds a Swing search form for a Beteiligter, with a labelled input for each of Kennzeichen,
 * Name, Land, Ansprechpartner and Aktenzeichen arranged in a five-row GridBagLayout. Each
 * constructor first builds the controls and layout in initialize(), then optionally adapts them
 * through setTyp, and finally fills the country combo box on a background thread from the cached
 * country table. The getters and setters read and write the field texts directly, except getLand,
 * which returns only the first two characters of the selected entry. For type 4 a numeric CLZ
 * field is placed beside the Kennzeichen field, and a focus listener left-pads the Kennzeichen
 * text with zeros to six characters.
 */
package com.calvalia.client.aia.gui.masken.suche;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.NumericTextField;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Arrays;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.Validate;

public class BeteiligterSuchPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Created in getComboBoxLand during initialize and filled later by the initLaender thread, so
	 * it can be empty for a short time after construction.
	 */
	private ExtendedComboBox jcobLand = null;
	private JLabel jlblAktenzeichen = null;
	private JLabel jlblAnsprechpartner = null;
	private JLabel jlblKennzeichen = null;
	private JLabel jlblLand = null;
	private JLabel jlblName = null;
	private JTextField jtxtAktenzeichen = null;
	private JTextField jtxtAnsprechpartner = null;
	/**
	 * Stays null unless setTyp(4) runs, which is why setCLZ and getCLZ check for null.
	 */
	private NumericTextField jtxtCLZ = null;
	private JTextField jtxtKennzeichen = null;
	private JTextField jtxtName = null;
	
	public BeteiligterSuchPanel() {
		super();
		initialize();
		initLaender();
	}
	
	/**
	 * setTyp must run after initialize because it changes labels and fields that initialize
	 * creates.
	 */
	public BeteiligterSuchPanel(int viTyp) {
		super();
		initialize();
		setTyp(viTyp);
		initLaender();
	}
	
	private void initLaender() {
		// The country list is read and the combo box filled on a new thread rather than the Swing
		// event thread, so setLand or getLand called right after construction may run before the
		// box is filled.
		Thread lFiller = new Thread() {
		  @Override
		public void run() {
		    // When the cache returns null, sorting is skipped and fillComboBox still receives
		    // null.
		    String[] lasLaenderKuerzel = StTabCache.gLaender.getKuerzelMitName();
		    if (lasLaenderKuerzel != null)
		      Arrays.sort(lasLaenderKuerzel,InkaClientUtil.LaenderISOComparator);
		    if (lasLaenderKuerzel != null)
		      AIALog.gCombolog.debug("Fuelle Laenderbox mit "+ lasLaenderKuerzel.length + " Kuerzeln");
		    else
		      AIALog.gCombolog.debug("Es wurden keine Laender zum befuellen aus der STTab geliefert!");
		    InkaClientUtil.fillComboBox(jcobLand, lasLaenderKuerzel, true);
		  }
		};
		lFiller.start();
	}
	
	public void setAktenzeichen (String rsName) {
		jtxtAktenzeichen.setText(rsName);
	}
		
	public String getAktenzeichen() {
		return jtxtAktenzeichen.getText();
	}
	
	public void setAnsprechpartner (String rsAnsprechpartner) {
		jtxtAnsprechpartner.setText(rsAnsprechpartner);
	}
	
	public String getAnsprechpartner() {
		return jtxtAnsprechpartner.getText();
	}
	
	public void setKennzeichen(String rsKennzeichen) {
		jtxtKennzeichen.setText(rsKennzeichen);
	}
	
	public String getKennzeichen() {
		return jtxtKennzeichen.getText();
	}
	
	public void setCLZ (String rsClz) {
		if (jtxtCLZ!=null)
			jtxtCLZ.setText(rsClz);
	}
	
	public String getCLZ() {
		if (jtxtCLZ!=null)
			return jtxtCLZ.getText();
		else
			return null;
	}
	
	public void setLand (String rsLand) {
		
		// Null or empty input selects the first entry if there is one and returns without
		// searching.
		if ((rsLand == null) || (rsLand.length() == 0)) {
			if (jcobLand.getItemCount() > 0)
				jcobLand.setSelectedIndex(0);
			return;
		}
		// Every entry that starts with rsLand is selected in turn, so the last match wins; for
		// example, "D" with entries starting "DE" and then "DK" ends on the "DK" entry. With no
		// match, the selection stays unchanged.
		for (int i=0; i < jcobLand.getItemCount(); i++) {
			if (jcobLand.getItemAt(i).toString().startsWith(rsLand))
				jcobLand.setSelectedIndex(i);
		}
	}
	
	public String getLand() {
		
		String 	lsLand = jcobLand.getSelectedItem().toString();
		
		// Returns the first two characters of the entry text, so an entry such as "DE Deutschland"
		// gives "DE"; an entry shorter than two characters gives null.
		if ((lsLand != null) && lsLand.length() >= 2)
			return lsLand.substring(0, 2);
		else
			return null;	
	}
	
	public void setNameText (String rsName) {
		jtxtName.setText(rsName);
	}
	
	public String getNameText() {
		return jtxtName.getText();	
	}

	/**
	 * Gibt an, ob eine komplette Beteiligtensuche hinzugefuegt werden soll oder
	 * eine Beteiligtensuche mit Sonderbehandlungen (bei Jobranderklaerungen andere 
	 * Bezeichnung des Kennzeichnfelds und zusaetzliches CLZ-Feld)
	 *
	 */
	public void setTyp(int viTyp) {
		
		// The component name is prefixed with the type number, so type 5 gives "5.txtKennzeichen";
		// case 4 below replaces this name.
		jtxtKennzeichen.setName(viTyp+".txtKennzeichen");
		
		// Types 5, 6 and 7 only relabel the Kennzeichen field; any type other than these and 4
		// keeps the label "Kennzeichen".
		switch (viTyp) {
			case 5:
				jlblKennzeichen.setText("KreditorenNr");
				break;
			case 6:
				jlblKennzeichen.setText("Crefo");
				break;
			case 7:
				jlblKennzeichen.setText("KreditorenNr");
				break;
			case 4:
				jtxtKennzeichen.setName("glaeubiger.txtKennzeichen");
				jlblKennzeichen.setText("CLZ/MTGNR");
				Dimension lDim = jtxtKennzeichen.getPreferredSize();
				jtxtCLZ = new NumericTextField();
				jtxtCLZ.setName("txtCLZ");
				// The CLZ field takes the preferred height of the Kennzeichen field, and the width
				// of the one Dimension is set to 50, 45 and 40 before the preferred, minimum and
				// maximum size calls.
				lDim.width = 50;
				jtxtCLZ.setPreferredSize(lDim);
				lDim.width = 45;
				jtxtCLZ.setMinimumSize(lDim);
				lDim.width = 40;
				jtxtCLZ.setMaximumSize(lDim);
				
				// In row 0 the Kennzeichen field spanned columns 1 and 2; the CLZ field now takes
				// column 1 and the Kennzeichen field column 2, and the weights 0.2 and 1.0 give
				// most of the spare width to Kennzeichen.
				GridBagConstraints lGridBagConstraints = new GridBagConstraints();
				lGridBagConstraints.gridx 		= 1;
				lGridBagConstraints.gridy 		= 0;
				lGridBagConstraints.weightx 	= 0.2;	
				lGridBagConstraints.fill 		= GridBagConstraints.HORIZONTAL;
				lGridBagConstraints.insets 		= new Insets(2, 2, 2, 2);
				lGridBagConstraints.gridwidth 	= 1;
				lGridBagConstraints.anchor 		= GridBagConstraints.WEST;
				
				add(jtxtCLZ, lGridBagConstraints);
				
				// Reusing the same constraints object after the add works because GridBagLayout
				// keeps its own copy of the constraints for each component.
				lGridBagConstraints.weightx 	= 1.0;
				lGridBagConstraints.gridx		= 2;
				lGridBagConstraints.gridwidth 	= 1;
				/*
				 * Das Textfeld muss entfernt und neu hinzugefuegt werden, damit die editierbaren
				 * Parameter aus dem Constraints Objekt wirksam werden!
				 */
				remove(jtxtKennzeichen);
				add(jtxtKennzeichen, lGridBagConstraints);
				/*
				 * Hinzufuegen eines FocusListeners, so dass das Mitgliedskennzeichen auf 6 Stellen
				 * ergaenzt werden kann!
				 */
				this.getTextFieldKennzeichen().addFocusListener(new MitgliedskennzeichenFocusListener());
				break;
			default:
				break;
		}
	}
		
	/**
	 * Each lazy getter creates its control on first call; initialize calls every getter once, so
	 * later calls return those same instances.
	 */
	private ExtendedComboBox getComboBoxLand() {
		if (jcobLand == null) {
			jcobLand = new ExtendedComboBox("Beteiligtersucche Land");
			jcobLand.setKeineFehlerMeldungen(true);
		}
		return jcobLand;
	}
	
	private javax.swing.JTextField getTextFieldAktenzeichen() {
		if (jtxtAktenzeichen == null) {
			jtxtAktenzeichen = new JTextField();
		}
		return jtxtAktenzeichen;
	}
	
	private javax.swing.JTextField getTextFieldAnsprechpartner() {
		if (jtxtAnsprechpartner == null) {
			jtxtAnsprechpartner = new JTextField();
		}
		return jtxtAnsprechpartner;
	}
	
	private javax.swing.JTextField getTextFieldKennzeichen() {
		if (jtxtKennzeichen == null) {
			jtxtKennzeichen = new JTextField();
		}
		return jtxtKennzeichen;
	}
	
	private javax.swing.JTextField getTextFieldName() {
		if (jtxtName == null) {
			jtxtName = new JTextField();
		}
		return jtxtName;
	}
	
	/**
	 * Column 0 holds the labels, and each input spans columns 1 and 2; setTyp(4) uses this second
	 * column to fit the CLZ field into row 0.
	 */
	private void initialize() {
		
		jlblAktenzeichen = new JLabel();
		GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		jlblAnsprechpartner = new JLabel();
		jlblLand = new JLabel();
		jlblName = new JLabel();
		jlblKennzeichen = new JLabel();
		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
		GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
		
		this.setLayout(new GridBagLayout());
		this.setSize(286, 153);
		gridBagConstraints1.gridx = 0;
		gridBagConstraints1.gridy = 0;
		gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints1.insets = new Insets(2, 2, 2, 2);
		jlblKennzeichen.setText("Kennzeichen");
		gridBagConstraints2.gridx = 1;
		gridBagConstraints2.gridy = 0;
		gridBagConstraints2.weightx = 1.0;
		gridBagConstraints2.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints2.gridwidth = 2;
		gridBagConstraints3.gridx = 0;
		gridBagConstraints3.gridy = 1;
		gridBagConstraints3.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
		jlblName.setText("Name");
		gridBagConstraints4.gridx = 1;
		gridBagConstraints4.gridy = 1;
		gridBagConstraints4.weightx = 1.0;
		gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints4.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints4.gridwidth = 2;
		gridBagConstraints5.gridx = 0;
		gridBagConstraints5.gridy = 2;
		gridBagConstraints5.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
		jlblLand.setText("Land");
		gridBagConstraints7.gridx = 0;
		gridBagConstraints7.gridy = 3;
		gridBagConstraints7.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints7.insets = new Insets(2, 2, 2, 2);
		jlblAnsprechpartner.setText("Ansprechpartner");
		gridBagConstraints8.gridx = 1;
		gridBagConstraints8.gridy = 3;
		gridBagConstraints8.weightx = 1.0;
		gridBagConstraints8.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints8.gridwidth = 2;
		gridBagConstraints11.gridx = 1;
		gridBagConstraints11.gridy = 2;
		gridBagConstraints11.weightx = 1.0;
		gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints11.gridwidth = 2;
		gridBagConstraints12.gridx = 0;
		gridBagConstraints12.gridy = 4;
		gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints12.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
		jlblAktenzeichen.setText("Aktenzeichen");
		// Only row 4 gets weighty 1.0, so spare vertical space goes to the last row, and its
		// NORTHWEST anchor keeps those components at the top of their cells.
		gridBagConstraints12.weighty = 1.0D; 
		gridBagConstraints21.weighty = 1.0D; 
		this.add(jlblAktenzeichen, gridBagConstraints12);
		gridBagConstraints21.gridx = 1;
		gridBagConstraints21.gridy = 4;
		gridBagConstraints21.weightx = 1.0;
		gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints21.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
		gridBagConstraints21.gridwidth = 2;
		this.add(jlblKennzeichen, gridBagConstraints1);
		this.add(getTextFieldKennzeichen(), gridBagConstraints2);
		this.add(jlblName, gridBagConstraints3);
		this.add(getTextFieldName(), gridBagConstraints4);
		this.add(jlblLand, gridBagConstraints5);
		this.add(getComboBoxLand(), gridBagConstraints11);
		this.add(jlblAnsprechpartner, gridBagConstraints7);
		this.add(getTextFieldAnsprechpartner(), gridBagConstraints8); 
		this.add(getTextFieldAktenzeichen(), gridBagConstraints21);		
	}

	/**
	 * Pads a JTextField on focus loss by adding the prefix character on the left until the text
	 * reaches the configured length; focusGained does nothing.
	 */
	private static class TextergaenzerFocusListener implements FocusListener{

		private final int length;
		private final char prefix;

		private TextergaenzerFocusListener(final int lengthAfterPadding, final char prefixToPad){
			// Validate.isTrue throws IllegalArgumentException when the length is zero or negative.
			Validate.isTrue(lengthAfterPadding>0, "Parameter 'length' muss größer als 0 sein!");
			this.length = lengthAfterPadding;
			this.prefix = prefixToPad;
		}

		@Override
		public void focusGained(FocusEvent e) {
			// Hier soll nur nach dem Verlust des Fokus etwas passieren.
		}

		@Override
		public void focusLost(FocusEvent e){
			// Events from a component that is not a JTextField are logged and ignored.
			if(!(e.getSource() instanceof JTextField)){
				AIALog.gFocuslog.warn("Es ist kein JTextField als Source angegeben!");
				return;
			}
			final JTextField source = (JTextField)e.getSource();
			// Blank text, whether empty or only whitespace, is left unchanged, so an empty field
			// does not turn into a row of prefix characters.
			if (StringUtils.isBlank(source.getText())) {
				return;
			}
			// Only shorter text is padded: with length 6 and prefix '0', "123" becomes "000123",
			// while "1234567" is kept as it is.
			if(StringUtils.length(source.getText())<length){
				source.setText(StringUtils.leftPad(source.getText(), length, prefix));
			}
		}
	}

	/**
	 * Spezielle Ableitung des allgemeinen Textergaenzerfeldlisteners, damit bei Verlust des Focus eines
	 * Mitgliedskennzeichenfelds auf 6 Stellen mit Nullen aufgefüllt werden kann.
	 *
	 */
	private static final class MitgliedskennzeichenFocusListener extends TextergaenzerFocusListener{

		/**
		 * These constants only supply the constructor arguments; they hide, but do not replace,
		 * the parent's private fields of the same names.
		 */
		public static final int length = 6;
		public static final char prefix = '0';

		private MitgliedskennzeichenFocusListener() {
			super(length, prefix);
		}
	}
}
