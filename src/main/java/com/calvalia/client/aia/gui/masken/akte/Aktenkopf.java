/*
 * Builds and fills a Swing header panel for one case file. It shows the creditor and debtor with
 * their representatives and country codes, a grid of case facts, and a bottom row of up to three
 * warning banners. The constructor assembles three stacked sub-panels through lazy getters, then
 * initBorders styles the banner scroll panes; the getters must run in that order because some
 * labels created in one getter are only configured in another. Callers push data through the
 * public setters. setRoteFahne shows or hides a banner and calls doLayout, which uses calcRFHeight
 * to size the banner row from its wrapped text. setAkteVerjaehrungsdatum also queries a web
 * service for the date's change history, and ladeAngabenHauptforderung reads claim amounts of the
 * currently open case.
 */
package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.abrechnung.models.AufteilungTableModel;
import com.calvalia.client.aia.system.AIAParameterException;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaCalculationUtil;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.ParameterFactory;
import com.calvalia.client.aia.system.helper.Webservices;
import com.calvalia.client.aia.system.sttab.StTabCache;

import de.creditreform.aia.inka.core.RoteFahne;
import de.creditreform.aia.inkaserver.ws.AkteVerjaehrungsdatumHistorie;
import de.creditreform.aia.inkaserver.ws.AkteVerjaehrungsdatumHistorieContainer;
import de.creditreform.aia.inkaserver.ws.IdParameter;
import de.creditreform.aia.inkaserver.ws.StatusDaten;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import jodd.util.StringUtil;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.FastDateFormat;

public class Aktenkopf extends javax.swing.JPanel {

	private static final long serialVersionUID = 1L;
	/**
	 * FastDateFormat is thread-safe, so this one static instance formats both the limitation-date
	 * field and every row of its history tooltip, as two-digit day and month with a four-digit
	 * year.
	 */
	private static final FastDateFormat DATE_FORMAT = FastDateFormat.getInstance("dd.MM.yyyy", Locale.GERMANY);
	private JLabel jlGLName = null;
	private JLabel jlGLVertreter = null;
	private JLabel jlISNr = null;
	private JLabel jlRFAkte = null;
	private JLabel jlRFGlaeubiger = null;
	private JLabel jlRFSchuldner = null;
	private JLabel jlSB = null;
	private JLabel jlSLLand = null;
	private JLabel jlAkteImportiert = null;
	private JLabel jlAkteVerjaehrungsdatum = null;

	private JLabel jlSLName = null;
	private JLabel jlSLVertreter = null;
	private JLabel jlStatus = null;
	/**
	 * This is the only label created at field initialization; every other component field stays
	 * null until initialize has run the lazy getters.
	 */
	private final JLabel jlHfRest = new JLabel("HF / Rest");
	private JLabel jlGlSlLand = null;
	
	private JPanel jpAktenInfos = null;
	private JPanel jpBeteiligteInfos = null;
	private JPanel jpFinanzInfos = null;
	private JPanel jpGlaeubiger = null;
	private JPanel jpSlGlLaender = null;
	private JPanel jpSchuldner = null;
	private JTextField jtxtISNr = null;
	private JTextField jtxtSB = null;
	private JTextField jtxtStatus = null;
	private JTextField jtxtAkteVerjaehrungsdatum = null;
	private JTextField jtxtAkteImportiert = null;
	private JTextField jtxtAkteAbrechnungOhneWeitereKosten = null;
	private JTextField jtxtHauptforderung = null;
	private JScrollPane jspRFGL = null;

	private JScrollPane jspRFAkte = null;
	private JScrollPane jspRFSL = null;

	public Aktenkopf() {
		super();
		// initialize must run first: it creates the three banner scroll panes through
		// getPanelFinanzInfos, and initBorders dereferences them without null checks.
		initialize();
		initBorders();
	}

	public void setGlaeubiger( String rsGlaeubiger ) {
		jlGLName.setText( rsGlaeubiger );
	}

	public void setGlaeubigerVertreter( String rsGLV ) {
		// Null is mapped to an empty string before it reaches the label, so the representative
		// line goes blank rather than keeping older text.
		if( rsGLV == null ) {
			rsGLV = "";
		}
		jlGLVertreter.setText( rsGLV );
	}

	public void setISNr( String rsISNr ) {
		jtxtISNr.setText( rsISNr );
	}

	public void setKorrespondent( String rsKorrespondent ) {
		if( rsKorrespondent == null ) {
			rsKorrespondent = "";
		}

		jlSLVertreter.setText( rsKorrespondent );
	}

	/**
	 * Shows or hides one of the three warning banners; viTyp selects the banner through RoteFahne.
	 * If the lookup yields null, requireNonNull throws NullPointerException; a constant other than
	 * the three handled cases is only logged. Only the remark is displayed; the date merely counts
	 * toward whether the data is present at all.
	 */
	public void setRoteFahne( int viTyp, StatusDaten rStatusDaten ) {
		JLabel lFahnenLabel;
		JScrollPane lFahnenScroller;
		int liHeight;

		// Data with neither a date nor a remark is treated like null, so the banner is hidden.
		if (rStatusDaten == null ||
				(rStatusDaten.getDatum() == null && rStatusDaten.getBemerkung() == null)) {
			rStatusDaten = null;
		}

		RoteFahne roteFahne = Objects.requireNonNull(RoteFahne.findById(viTyp));
		switch (roteFahne) {
			case AKTE:
				lFahnenLabel = jlRFAkte;
				lFahnenScroller = jspRFAkte;
				break;
			case GLAEUBIGER:
				lFahnenLabel = jlRFGlaeubiger;
				lFahnenScroller = jspRFGL;
				break;
			case SCHULDNER:
				lFahnenLabel = jlRFSchuldner;
				lFahnenScroller = jspRFSL;
				break;
			default:
				AIALog.guilog.error("Typ der Roten Fahne unbekannt!");
				return;
		}

		if( rStatusDaten == null ) {
			// A hidden pane gets a 3x3 preferred size, and its label is emptied so that
			// calcRFHeight counts it as blank text.
			lFahnenScroller.setVisible( false );
			lFahnenScroller.setPreferredSize( new Dimension( 3, 3 ) );
			lFahnenLabel.setVisible( false );
			lFahnenLabel.setText( "" );
		}
		else {
			lFahnenLabel.setVisible( true );
			// The body width taken from the gui.aktenkopf.width property makes the JLabel wrap the
			// remark over several lines instead of one long row.
			lFahnenLabel.setText( "<html><body style=\"width:" + InkaClientProperties.getInt( "gui.aktenkopf.width" ) + "px;\">" + rStatusDaten.getBemerkung() + "</body></html>" );
			liHeight = 100;
			lFahnenScroller.setVisible( true );
			lFahnenScroller.setPreferredSize( new Dimension( 200, liHeight ) );
		}
		// revalidate only queues a later layout; the direct doLayout call reruns this panel's
		// override at once, so calcRFHeight resizes the banner row for the new text.
		lFahnenScroller.revalidate();
		doLayout();
	}

	public void setSB( String rsSB ) {
		jtxtSB.setText( rsSB );
	}

	public void setSchuldner( String rsSchuldner ) {
		jlSLName.setText( rsSchuldner );
	}

	public void setStatus( int viStatus ) {
		// The text comes from the cached status table. Code 9 gets the closed-case colour from the
		// properties and every other code the standard colour, so a reused header loses the closed
		// colour again on the next call.
		String lsStatusText = StTabCache.gStatus.getStatusText( viStatus );

		// Status 9: Akte abgeschlossen
		Color backgroundColor = viStatus == 9 ?
				InkaClientProperties.getColor( "farben.aktenkopf.status.akteAbgeschlossen" ) :
				InkaClientProperties.getColor("farben.AIAColor");
		jtxtStatus.setBackground( backgroundColor );
		jtxtStatus.setText( lsStatusText );
	}

	/**
	 * Builds the case-facts grid once and returns the same panel afterwards. Row 0 holds the
	 * import label and field, the limitation label, the limitation field spanning columns 3 and 4,
	 * and the o.w.K. field in column 5. Row 1 holds the IS-Nr. label and field, and the status
	 * label with its field spanning columns 3 to 5. Row 2 holds the SB label and field, the HF /
	 * Rest label in column 2, and the main-claim field spanning columns 3 to 5.
	 */
	private JPanel getPanelAktenInfos() {
		if( jpAktenInfos == null ) {
			jlSLLand = new JLabel();
			jlAkteVerjaehrungsdatum = new JLabel();
			jlAkteImportiert = new JLabel();
			jlStatus = new JLabel();
			jlSB = new JLabel();
			jlISNr = new JLabel();
			GridBagConstraints constraintsIsNrLabel = new GridBagConstraints();
			GridBagConstraints constraintsSbLabel = new GridBagConstraints();
			GridBagConstraints constraintsIsNrField = new GridBagConstraints();
			GridBagConstraints constraintsSbField = new GridBagConstraints();
			GridBagConstraints constraintsStatusLabel = new GridBagConstraints();
			GridBagConstraints constraintsSlLandLabel = new GridBagConstraints();
			GridBagConstraints constraintsStatusField = new GridBagConstraints();
			jpAktenInfos = new JPanel();
			jpAktenInfos.setLayout( new GridBagLayout() );
			constraintsIsNrLabel.gridx = 0;
			constraintsIsNrLabel.gridy = 1;
			constraintsIsNrLabel.insets = new java.awt.Insets( 5, 5, 5, 5 );
			jlISNr.setText( "IS-Nr." );
			constraintsSbLabel.gridx = 0;
			constraintsSbLabel.gridy = 2;
			constraintsSbLabel.insets = new java.awt.Insets( 5, 5, 5, 5 );
			jlSB.setText( "SB" );
			constraintsIsNrField.gridx = 1;
			constraintsIsNrField.gridy = 1;
			constraintsIsNrField.weightx = 1.0D;
			constraintsIsNrField.fill = GridBagConstraints.HORIZONTAL;
			constraintsIsNrField.insets = new java.awt.Insets( 5, 5, 5, 5 );
			constraintsIsNrField.ipadx = 3;
			constraintsIsNrField.ipady = 3;
			constraintsSbField.gridx = 1;
			constraintsSbField.gridy = 2;
			constraintsSbField.weightx = 1.0D;
			constraintsSbField.fill = GridBagConstraints.HORIZONTAL;
			constraintsSbField.insets = new java.awt.Insets( 5, 5, 5, 5 );
			constraintsStatusLabel.gridx = 2;
			constraintsStatusLabel.gridy = 1;
			constraintsStatusLabel.insets = new java.awt.Insets( 5, 5, 5, 5 );
			jlStatus.setText( "Status" );
			constraintsSlLandLabel.gridx = 4;
			constraintsSlLandLabel.gridy = 2;
			constraintsSlLandLabel.insets = new java.awt.Insets( 5, 5, 5, 5 );
			jlSLLand.setText( "SL-Land" );
			constraintsIsNrLabel.fill = GridBagConstraints.BOTH;
			// Extra width goes mainly to the text-field columns with weight 1.0; column 0 takes a
			// smaller share through the 0.5 weight of the IS-Nr. label.
			constraintsIsNrLabel.weightx = 0.5D;
			constraintsSbLabel.fill = GridBagConstraints.BOTH;
			constraintsStatusLabel.fill = GridBagConstraints.BOTH;
			constraintsStatusLabel.weightx = 0.0D;
			constraintsStatusLabel.gridwidth = 1;
			constraintsSlLandLabel.fill = GridBagConstraints.BOTH;
			jpAktenInfos.add( jlSB, constraintsSbLabel );

			constraintsStatusField.gridx = 3;
			constraintsStatusField.gridy = 1;
			constraintsStatusField.weightx = 1.0D;
			constraintsStatusField.fill = GridBagConstraints.HORIZONTAL;
			constraintsStatusField.insets = new java.awt.Insets( 5, 5, 5, 5 );
			constraintsStatusField.ipadx = 3;
			constraintsStatusField.ipady = 3;
			// Spanning three columns makes the status field end in column 5, the same column as
			// the o.w.K. field in row 0 and the main-claim field in row 2.
			constraintsStatusField.gridwidth = 3;
			jpAktenInfos.add( jlStatus, constraintsStatusLabel );

			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints10 = new GridBagConstraints();
			jlAkteImportiert.setText( "Importiert aus" );
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.gridy = 0;
			gridBagConstraints9.insets = new java.awt.Insets( 5, 5, 5, 5 );
			gridBagConstraints9.fill = GridBagConstraints.BOTH;
			gridBagConstraints10.gridx = 1;
			gridBagConstraints10.gridy = 0;
			gridBagConstraints10.insets = new java.awt.Insets( 5, 5, 5, 5 );
			gridBagConstraints10.fill = GridBagConstraints.BOTH;

			jlAkteVerjaehrungsdatum.setText( "Verj." );
			jlAkteVerjaehrungsdatum.setToolTipText("Verjährung");
			GridBagConstraints gridBagConstraints_verjaehrung_lbl = new GridBagConstraints();
			gridBagConstraints_verjaehrung_lbl.gridx = 2;
			gridBagConstraints_verjaehrung_lbl.gridy = 0;
			gridBagConstraints_verjaehrung_lbl.fill = GridBagConstraints.BOTH;
			gridBagConstraints_verjaehrung_lbl.insets = new java.awt.Insets( 5, 5, 5, 5 );

			GridBagConstraints gridBagConstraints_verjaehrung_textfield = new GridBagConstraints();
			gridBagConstraints_verjaehrung_textfield.gridx = 3;
			gridBagConstraints_verjaehrung_textfield.gridy = 0;
			gridBagConstraints_verjaehrung_textfield.gridwidth = 2;
			gridBagConstraints_verjaehrung_textfield.fill = GridBagConstraints.BOTH;
			gridBagConstraints_verjaehrung_textfield.insets = new java.awt.Insets( 5, 5, 5, 5 );

			GridBagConstraints gridBagConstraints_owk_textfield = new GridBagConstraints();
			gridBagConstraints_owk_textfield.gridx = 5;
			gridBagConstraints_owk_textfield.gridy = 0;
			gridBagConstraints_owk_textfield.fill = GridBagConstraints.BOTH;
			gridBagConstraints_owk_textfield.insets = new java.awt.Insets( 5, 5, 5, 5 );
			gridBagConstraints_owk_textfield.gridwidth = 1;

			jpAktenInfos.add( jlAkteImportiert, gridBagConstraints9 );
			jpAktenInfos.add( getJtxtAkteImportiert(), gridBagConstraints10 );

			jpAktenInfos.add( jlAkteVerjaehrungsdatum, gridBagConstraints_verjaehrung_lbl );
			jpAktenInfos.add( getJtxtAkteVerjaehrungsdatum(), gridBagConstraints_verjaehrung_textfield );

			jpAktenInfos.add( getJtxtAkteAbrechnungOhneWeitereKosten(), gridBagConstraints_owk_textfield );

			GridBagConstraints gridBagConstraints_lbl_gl_sl = new GridBagConstraints();
			gridBagConstraints_lbl_gl_sl.gridx = 2;
			gridBagConstraints_lbl_gl_sl.gridy = 2;
			gridBagConstraints_lbl_gl_sl.insets = new java.awt.Insets( 5, 5, 5, 5 );

			GridBagConstraints gridBagConstraints_txt_gl_sl = new GridBagConstraints();
			gridBagConstraints_txt_gl_sl.gridx = 2;
			gridBagConstraints_txt_gl_sl.gridy = 2;
			gridBagConstraints_txt_gl_sl.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_txt_gl_sl.insets = new java.awt.Insets( 5, 5, 5, 5 );

			GridBagConstraints gridBagConstraints_txt_hf = new GridBagConstraints();
			gridBagConstraints_txt_hf.gridx = 3;
			gridBagConstraints_txt_hf.gridy = 2;
			gridBagConstraints_txt_hf.gridwidth = 3;
			gridBagConstraints_txt_hf.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_txt_hf.insets = new java.awt.Insets( 5, 5, 5, 5 );

			GridBagConstraints gridBagConstraints_lblHfRest = new GridBagConstraints();
			gridBagConstraints_lblHfRest.gridx = 2;
			gridBagConstraints_lblHfRest.gridy = 2;
			gridBagConstraints_lblHfRest.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints_lblHfRest.insets = new java.awt.Insets( 5, 5, 5, 5 );


			jpAktenInfos.add( getTextFieldStatus(), constraintsStatusField );
			jpAktenInfos.add( jlISNr, constraintsIsNrLabel );
			jpAktenInfos.add( getTextFieldISNr(), constraintsIsNrField );
			jpAktenInfos.add( getTextFieldSB(), constraintsSbField );

			jpAktenInfos.add( jlHfRest, gridBagConstraints_lblHfRest );

			jpAktenInfos.add( getTextFieldHauptforderung(), gridBagConstraints_txt_hf );

		}
		return jpAktenInfos;
	}

	/**
	 * Lays out one row of three cells: creditor, country codes and debtor. Creditor and debtor
	 * each carry weightx 0.5, so they split extra width equally while the country panel keeps its
	 * own width. weighty 1.0 on the debtor lets the row take extra height.
	 */
	private JPanel getPanelBeteiligteInfos() {
		if( jpBeteiligteInfos == null ) {
			GridBagConstraints constraintsGlaeubiger = new GridBagConstraints();
			GridBagConstraints constraintsSlGlLaender = new GridBagConstraints();
			GridBagConstraints constraintsSchuldner = new GridBagConstraints();

			jpBeteiligteInfos = new JPanel();
			jpBeteiligteInfos.setLayout( new GridBagLayout() );

			constraintsGlaeubiger.gridx = 0;
			constraintsGlaeubiger.gridy = 0;
			constraintsGlaeubiger.weightx = 0.5D;
			constraintsGlaeubiger.fill = GridBagConstraints.BOTH;

			constraintsSlGlLaender.gridx = 1;
			constraintsSlGlLaender.gridy = 0;
			constraintsSlGlLaender.fill = GridBagConstraints.BOTH;

			jpBeteiligteInfos.add( getPanelGlaeubiger(), constraintsGlaeubiger );
			constraintsSchuldner.gridx = 2;
			constraintsSchuldner.gridy = 0;
			constraintsSchuldner.weightx = 0.5D;
			constraintsSchuldner.fill = GridBagConstraints.BOTH;
			constraintsSchuldner.weighty = 1.0D;

			jpBeteiligteInfos.add( getPanelSlGlLaender(), constraintsSlGlLaender );

			jpBeteiligteInfos.add( getPanelSchuldner(), constraintsSchuldner );

		}
		return jpBeteiligteInfos;
	}

	/**
	 * The label starts as "?? / ??" until setzeGlLandSlLand fills it. The blank label in CENTER
	 * pushes the codes into the SOUTH slot, the slot the representative lines use in the
	 * neighbouring panels. The title of a single space gives the panel the same kind of titled
	 * border as its neighbours.
	 */
	private JPanel getPanelSlGlLaender() {
		if( jpSlGlLaender == null ) {
			jlGlSlLand = new JLabel();
			jlGlSlLand.setText( "?? / ??" );
			jlGlSlLand.setFont( new Font( "Dialog", Font.BOLD, 18 ) );
			JLabel leereZeile = new JLabel("    ");
			jpSlGlLaender = new JPanel();
			jpSlGlLaender.setLayout( new BorderLayout() );
			jpSlGlLaender.setBorder( javax.swing.BorderFactory.createTitledBorder( null, " ", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null ) );
			jpSlGlLaender.setMinimumSize( new java.awt.Dimension( 88, 20 ) );
			jpSlGlLaender.add(leereZeile, java.awt.BorderLayout.CENTER);
			jpSlGlLaender.add(jlGlSlLand, java.awt.BorderLayout.SOUTH);
		}
		return jpSlGlLaender;
	}

	private JPanel getPanelFinanzInfos() {
		if( jpFinanzInfos == null ) {
			GridLayout gridLayout = new GridLayout( 1, 3 );
			// The debtor banner label is created here because getJspRFSL only styles it; if this
			// line moved after the getJspRFSL call, that getter would throw NullPointerException.
			jlRFSchuldner = new JLabel();

			jpFinanzInfos = new JPanel();
			// A 1x3 GridLayout gives the three panes equal width, left to right creditor, case,
			// debtor; calcRFHeight relies on this when it divides the row width by three.
			jpFinanzInfos.setLayout( gridLayout );
			jpFinanzInfos.add( getJspRFGL(), null );
			jpFinanzInfos.add( getJspRFAkte(), null );
			jpFinanzInfos.add( getJspRFSL(), null );

		}
		return jpFinanzInfos;
	}

	/**
	 * Puts the name in CENTER in a bold 18-point font and the representative in SOUTH; both texts
	 * are placeholders until the setters replace them.
	 */
	private JPanel getPanelGlaeubiger() {
		if( jpGlaeubiger == null ) {
			jlGLVertreter = new JLabel();
			jlGLName = new JLabel();
			jlGLName.setName("GläubigerName");

			jpGlaeubiger = new JPanel();
			jpGlaeubiger.setLayout( new BorderLayout() );
			jpGlaeubiger.setBorder( javax.swing.BorderFactory.createTitledBorder( null, "Gläubiger", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null ) );
			jlGLName.setText( "Gläubiger" );
			jlGLName.setMinimumSize( new java.awt.Dimension( 200, 20 ) );

			jlGLVertreter.setText( "Vertreter" );
			jlGLName.setFont( new Font( "Dialog", Font.BOLD, 18 ) );
			jpGlaeubiger.add( jlGLName, java.awt.BorderLayout.CENTER );
			jpGlaeubiger.add( jlGLVertreter, java.awt.BorderLayout.SOUTH );

		}
		return jpGlaeubiger;
	}

	private JPanel getPanelSchuldner() {
		if( jpSchuldner == null ) {
			jlSLVertreter = new JLabel();
			jlSLName = new JLabel();

			jpSchuldner = new JPanel();
			jpSchuldner.setLayout( new BorderLayout() );
			jpSchuldner.setBorder( javax.swing.BorderFactory.createTitledBorder( null, "Schuldner", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, null, null ) );
			jlSLName.setText( "Schuldner" );
			jlSLName.setMinimumSize( new java.awt.Dimension( 200, 20 ) );

			jlSLVertreter.setText( "Vertreter" );
			jlSLName.setFont( new Font( "Dialog", Font.BOLD, 18 ) );
			jpSchuldner.add( jlSLName, java.awt.BorderLayout.CENTER );
			jpSchuldner.add( jlSLVertreter, java.awt.BorderLayout.SOUTH );

		}
		return jpSchuldner;
	}

	/**
	 * Read-only, centred, white bold text on the standard colour; changeBackgroundColor leaves
	 * this field alone.
	 */
	private JTextField getTextFieldISNr() {
		if( jtxtISNr == null ) {
			jtxtISNr = new JTextField();
			jtxtISNr.setEditable( false );
			jtxtISNr.setBackground( InkaClientProperties.getColor( "farben.AIAColor" ) );
			jtxtISNr.setForeground( java.awt.Color.white );
			jtxtISNr.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
			jtxtISNr.setName( "AktenkopfISNrTextField" );
			jtxtISNr.setHorizontalAlignment( SwingConstants.CENTER );

		}
		return jtxtISNr;
	}

	private JTextField getTextFieldSB() {
		if( jtxtSB == null ) {
			jtxtSB = new JTextField();

			jtxtSB.setEnabled( true );
			jtxtSB.setEditable( false );
		}
		return jtxtSB;
	}

	private JTextField getTextFieldHauptforderung() {
		if( jtxtHauptforderung == null ) {
			jtxtHauptforderung = new JTextField();
			jtxtHauptforderung.setEditable( false );
		}
		return jtxtHauptforderung;
	}

	private JTextField getTextFieldStatus() {
		if( jtxtStatus == null ) {
			jtxtStatus = new JTextField();
			jtxtStatus.setEditable( false );
			jtxtStatus.setBackground( InkaClientProperties.getColor( "farben.AIAColor" ) );
			jtxtStatus.setForeground( java.awt.Color.white );
			jtxtStatus.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
			jtxtStatus.setHorizontalAlignment( SwingConstants.CENTER );

		}
		return jtxtStatus;
	}


	/**
	 * White titles name each banner, and a maximum height from the gui.aktenkopf.height property
	 * replaces the 200 set in the getters. All three panes start hidden, so doLayout collapses the
	 * banner row until setRoteFahne shows one.
	 */
	private void initBorders() {
		TitledBorder titleAkte = new TitledBorder( "Akte" );
		TitledBorder titleGlaeubiger = new TitledBorder( "Gläubiger" );
		TitledBorder titleSchuldner = new TitledBorder( "Schuldner" );

		titleAkte.setTitleColor( java.awt.Color.white );
		titleGlaeubiger.setTitleColor( java.awt.Color.white );
		titleSchuldner.setTitleColor( java.awt.Color.white );

		jspRFAkte.setBorder( titleAkte );
		jspRFGL.setBorder( titleGlaeubiger );
		jspRFSL.setBorder( titleSchuldner );

		jspRFAkte.setMaximumSize( new Dimension( 2000, InkaClientProperties.getInt( "gui.aktenkopf.height" ) ) );
		jspRFGL.setMaximumSize( new Dimension( 2000, InkaClientProperties.getInt( "gui.aktenkopf.height" ) ) );
		jspRFSL.setMaximumSize( new Dimension( 2000, InkaClientProperties.getInt( "gui.aktenkopf.height" ) ) );

		jspRFAkte.setVisible( false );
		jspRFGL.setVisible( false );
		jspRFSL.setVisible( false );
	}

	/**
	 * Stacks the sub-panels vertically in the order parties, case facts, banners. The warning
	 * background can be set only after getPanelFinanzInfos has run, because that call creates all
	 * three banner labels; setOpaque(true) is needed for a JLabel to paint its background.
	 */
	private void initialize() {
		this.setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );
		this.setSize( 495, 217 );
		this.setName("AktenkopfPanel");
		this.setBorder( javax.swing.BorderFactory.createLineBorder( InkaClientProperties.getColor( "farben.AIAColor" ), 2 ) );
		this.add( getPanelBeteiligteInfos(), null );
		this.add( getPanelAktenInfos(), null );
		this.add( getPanelFinanzInfos(), null );

		jlRFGlaeubiger.setBackground( InkaClientProperties.getColor( "farben.WarnColor" ) );
		jlRFGlaeubiger.setOpaque( true );
		jlRFAkte.setBackground( InkaClientProperties.getColor( "farben.WarnColor" ) );
		jlRFAkte.setOpaque( true );
		jlRFSchuldner.setBackground( InkaClientProperties.getColor( "farben.WarnColor" ) );
		jlRFSchuldner.setOpaque( true );

	}

	private JTextField getJtxtAkteVerjaehrungsdatum() {
		if( jtxtAkteVerjaehrungsdatum == null ) {
			// No formatter is installed; setAkteVerjaehrungsdatum writes the text directly and
			// picks the background for each date.
			jtxtAkteVerjaehrungsdatum = new javax.swing.JFormattedTextField();
			jtxtAkteVerjaehrungsdatum.setEditable( false );
			jtxtAkteVerjaehrungsdatum.setHorizontalAlignment( SwingConstants.CENTER );
			jtxtAkteVerjaehrungsdatum.setForeground( java.awt.Color.white );
			jtxtAkteVerjaehrungsdatum.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
		}
		return jtxtAkteVerjaehrungsdatum;
	}

	/**
	 * Shows the limitation date with a colour for how close it is, then loads the date's change
	 * history for the given order id into the tooltip. A null, empty or unparseable date shows a
	 * placeholder and keeps the previous background. The history lookup runs in every case.
	 */
	public void setAkteVerjaehrungsdatum( String datum, long auftragid ) {
		java.util.Date verjaehrung = InkaCalculationUtil.toMediumDateObject( datum );

		if( datum == null || datum.isEmpty() || verjaehrung == null ) {
			getJtxtAkteVerjaehrungsdatum().setText( "*keins vorhanden*" );
		}
		else {

			String backgroundColor = "";
			String verjaehrung_formatiert = DATE_FORMAT.format( verjaehrung );
			// The padding spaces widen the text field's preferred size around the date.
			getJtxtAkteVerjaehrungsdatum().setText( String.format( "        %s        ", verjaehrung_formatiert ) );
			Date heute = new Date();

			// heute carries the current time of day. equals therefore matches only the exact
			// millisecond, and a date of today whose time already lies behind now is caught by
			// after.
			if( heute.equals( verjaehrung ) || heute.after( verjaehrung ) ) {
				backgroundColor = InkaClientProperties.getString( "farben.aktenkopf.verjaehrung.notOk" );
			}
			else {
				Calendar cal = Calendar.getInstance( Locale.GERMAN );
				cal.setTime( verjaehrung );
				int juengerAls = InkaClientProperties.getInt(
						"aktenkopf.verjaehrung.warnung.anzeigen.juengerAls" );

				int year = cal.get( Calendar.YEAR );
				int month = cal.get( Calendar.MONTH );
				int day = cal.get( Calendar.DAY_OF_MONTH );

				// Days are counted from yesterday, not today, so a date five days ahead gives 6.
				// With juengerAls at 30, every date up to 30 days from yesterday gets the warning
				// colour and later dates the ok colour. The month expression turns Calendar's
				// zero-based month into LocalDate's one-based month; both branches yield month +
				// 1.
				long diffInDay = LocalDate.now().minus( 1, ChronoUnit.DAYS )
						.until( LocalDate.of( year, month == 0 ? 1 : month + 1, day ), ChronoUnit.DAYS );
				if( diffInDay <= juengerAls ) {
					backgroundColor = InkaClientProperties.getString( "farben.aktenkopf.verjaehrung.warning" );
				}
				else {
					backgroundColor = InkaClientProperties.getString( "farben.aktenkopf.verjaehrung.ok" );
				}
			}

			getJtxtAkteVerjaehrungsdatum().setOpaque( true );
			// Color.decode reads the property as a decimal, octal or hex number such as #RRGGBB.
			getJtxtAkteVerjaehrungsdatum().setBackground( java.awt.Color.decode( backgroundColor ) );
		}

		// Each call makes a web service request. Any exception while building the tooltip is
		// logged and leaves an empty tooltip, for example a failed request, a non-numeric
		// Sachbearbeiter or an unparseable date. The date text set above is not affected.
		try {
			IdParameter idParameter = ParameterFactory.getIdParameter( auftragid );
			AkteVerjaehrungsdatumHistorieContainer container = Webservices.getInstance()
					.getAkteWebservice().getAkteVerjaehrungsdatumHistorie( idParameter );
			StringBuilder sb = new StringBuilder();
			sb.append( "<table>" )
					.append( "<tr><th>Änderungsdatum</th><th>Verjährungsdatum</th><th>Sachbearbeiter</th></tr>" );

			if( !container.getAkteVerjaehrungsdatumHistorie().isEmpty() ) {
				// Sorts the returned list in place. Negating compareTo on the string forms of the
				// creation dates gives descending string order, and toSafeString turns a null date
				// into a comparable string.
				container.getAkteVerjaehrungsdatumHistorie().sort( ( o1, o2 ) ->
						StringUtil.toSafeString( o1.getErstellDatum() )
								.compareTo( StringUtil.toSafeString( o2.getErstellDatum() ) ) * -1 );

				for( AkteVerjaehrungsdatumHistorie entry : container.getAkteVerjaehrungsdatumHistorie() ) {
					sb.append( "<tr><td>" )
							.append( DATE_FORMAT.format( InkaCalculationUtil.toDateObject( entry.getErstellDatum() ) ) )
							.append( "</td> " )
							.append( "<td>" ).append( DATE_FORMAT.format( InkaCalculationUtil.toDateObject( entry.getDatum() ) ) )
							.append( "</td> " )
							.append( "<td>" ).append( StTabCache.gMitarbeiter
									.getMitarbeiterAnzeigeName( Integer.parseInt( entry.getSachbearbeiter() ) ) ).append( "</td> " )
							.append( "</tr>" );
				}
			}
			else {
				// An empty history still gets the header row plus one row spelling "kein Eintrag
				// vorhanden" across the three columns.
				sb.append( "<tr><td>" )
						.append( "kein" )
						.append( "</td> " )
						.append( "<td>" ).append( "Eintrag" )
						.append( "</td> " )
						.append( "<td>" ).append( "vorhanden" )
						.append( "</td> " )
						.append( "</tr>" );
			}
			sb.append( "</table>" );
			getJtxtAkteVerjaehrungsdatum().setToolTipText( InkaClientUtil.toHTML( sb.toString() ) );
		}
		catch( Exception e ) {
			AIALog.gEinzelog.error( "Fehler beim Erstellen Tooltip der Verjährungsdaten zur Akte!", e );
			getJtxtAkteVerjaehrungsdatum().setToolTipText( "" );
		}
	}

	public void setAkteAbrechnungOhneWeitereKosten( boolean abrechnungOhneWeitereKosten ) {
		// true shows "o.w.K." and false "kein o.w.K."; the field's colours are fixed in its
		// getter.
		String owk_text = (abrechnungOhneWeitereKosten ? "" : "kein ") + "o.w.K.";
		getJtxtAkteAbrechnungOhneWeitereKosten().setText( owk_text );

	}

	private JTextField getJtxtAkteAbrechnungOhneWeitereKosten() {
		if( jtxtAkteAbrechnungOhneWeitereKosten == null ) {
			jtxtAkteAbrechnungOhneWeitereKosten = new javax.swing.JTextField();
			jtxtAkteAbrechnungOhneWeitereKosten.setEditable( false );
			jtxtAkteAbrechnungOhneWeitereKosten.setHorizontalAlignment( SwingConstants.CENTER );
			jtxtAkteAbrechnungOhneWeitereKosten
					.setBackground( InkaClientProperties.getColor( "farben.AIAColor" ) );
			jtxtAkteAbrechnungOhneWeitereKosten.setForeground( java.awt.Color.white );
			jtxtAkteAbrechnungOhneWeitereKosten.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
		}
		return jtxtAkteAbrechnungOhneWeitereKosten;
	}

	private JTextField getJtxtAkteImportiert() {
		if( jtxtAkteImportiert == null ) {
			jtxtAkteImportiert = new javax.swing.JTextField();
			jtxtAkteImportiert.setEditable( false );
			jtxtAkteImportiert.setName("txtAkteImportiert");
			jtxtAkteImportiert.setHorizontalAlignment( SwingConstants.CENTER );
		}
		return jtxtAkteImportiert;
	}

	/**
	 * true shows CTI in white bold text on the standard colour. false changes only the text and
	 * tooltip, so colours and font set by an earlier true call stay on the field.
	 */
	public void setAkteImportiert( boolean importiert ) {
		JTextField txtField = getJtxtAkteImportiert();
		if( importiert ) {
			txtField.setText( "CTI" );
			txtField.setToolTipText( "Akte wurde aus CTI importiert" );
			txtField.setBackground( InkaClientProperties.getColor( "farben.AIAColor" ) );
			txtField.setForeground( java.awt.Color.white );
			txtField.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
		}
		else {
			txtField.setText( "kein Import" );
			txtField.setToolTipText( "Die Akte wurde in InkA selber angelegt" );

		}
	}

	/**
	 * Creates the creditor banner label inside the viewport, hidden and with placeholder text that
	 * setRoteFahne overwrites. The 3x3 minimum lets the pane collapse almost entirely.
	 */
	private JScrollPane getJspRFGL() {
		if( jspRFGL == null ) {
			jspRFGL = new JScrollPane();
			jspRFGL.setMaximumSize( new java.awt.Dimension( 32767, 200 ) );
			jspRFGL.setPreferredSize( new java.awt.Dimension( 200, 100 ) );
			jspRFGL.setMinimumSize( new java.awt.Dimension( 3, 3 ) );
			jspRFGL.setBackground( InkaClientProperties.getColor( "farben.WarnColor" ) );

			jlRFGlaeubiger = new JLabel();
			jlRFGlaeubiger.setText( "GL Konkurs" );
			jlRFGlaeubiger.setForeground( java.awt.Color.white );
			jlRFGlaeubiger.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
			jlRFGlaeubiger.setHorizontalTextPosition( SwingConstants.CENTER );
			jlRFGlaeubiger.setHorizontalAlignment( SwingConstants.CENTER );
			jlRFGlaeubiger.setEnabled( true );
			jlRFGlaeubiger.setVisible( false );
			jspRFGL.getViewport().add( jlRFGlaeubiger );
		}
		return jspRFGL;
	}

	private JScrollPane getJspRFAkte() {
		if( jspRFAkte == null ) {
			jspRFAkte = new JScrollPane();
			jspRFAkte.setMaximumSize( new java.awt.Dimension( 32767, 200 ) );
			jspRFAkte.setPreferredSize( new java.awt.Dimension( 200, 100 ) );
			jspRFAkte.setMinimumSize( new java.awt.Dimension( 3, 3 ) );
			jspRFAkte.setBackground( InkaClientProperties.getColor( "farben.WarnColor" ) );

			jlRFAkte = new JLabel();
			jlRFAkte.setText( "" );
			jlRFAkte.setName("AktenKopfRoteFahneAkte");
			jlRFAkte.setForeground( java.awt.Color.white );
			jlRFAkte.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
			jlRFAkte.setHorizontalTextPosition( SwingConstants.CENTER );
			jlRFAkte.setHorizontalAlignment( SwingConstants.CENTER );
			jlRFAkte.setVisible( false );

			jspRFAkte.getViewport().add( jlRFAkte );
		}
		return jspRFAkte;
	}

	/**
	 * Unlike the other two banner getters, this one does not create its label: it styles
	 * jlRFSchuldner, which getPanelFinanzInfos must have created first.
	 */
	private JScrollPane getJspRFSL() {
		if( jspRFSL == null ) {
			jspRFSL = new JScrollPane();
			jspRFSL.setMaximumSize( new java.awt.Dimension( 32767, 200 ) );
			jspRFSL.setPreferredSize( new java.awt.Dimension( 200, 100 ) );
			jspRFSL.setMinimumSize( new java.awt.Dimension( 3, 3 ) );
			jspRFSL.setBackground( InkaClientProperties.getColor( "farben.WarnColor" ) );

			jlRFSchuldner.setText( "SL Konkurs" );
			jlRFSchuldner.setForeground( java.awt.Color.white );
			jlRFSchuldner.setFont( new Font( "Dialog", Font.BOLD, 12 ) );
			jlRFSchuldner.setHorizontalTextPosition( SwingConstants.CENTER );
			jlRFSchuldner.setHorizontalAlignment( SwingConstants.CENTER );
			jlRFSchuldner.setVisible( false );
			jspRFSL.getViewport().add( jlRFSchuldner );
		}
		return jspRFSL;
	}

	/**
	 * Runs on every layout pass of this panel and also directly from setRoteFahne. If any banner
	 * is shown, calcRFHeight sizes the banner row. Otherwise the row's preferred height drops to 3
	 * px, so the Y_AXIS BoxLayout gives the space to the other rows. The size must be set before
	 * super.doLayout, which reads it.
	 */
	@Override
	public void doLayout() {
		if (jspRFAkte.isVisible() || jspRFGL.isVisible() || jspRFSL.isVisible()) {
			calcRFHeight();
		}
		else {
			jpFinanzInfos.setPreferredSize(new Dimension(100, 3));
		}
		super.doLayout();
	}

	/**
	 * Estimates the banner row height from the longest text. Each third of the row width, minus 10
	 * px, is the line width. The line count is the text width divided by the line width, plus 2,
	 * and the height is that count times the font's line height. Example: a 630 px row gives 200
	 * px per line; a 450 px text needs 2 + 2 = 4 lines, and at a 15 px line height that is 60 px.
	 */
	public void calcRFHeight() {
		int liSchriftWitdh;
		int liMaxHeight;
		int[] laiNeededHeight;
		String[] lasTexte;
		int liNeededWidth;
		Font lRFFont;
		FontMetrics lRFMetr;

		int liBreitegesammt = jpFinanzInfos.getWidth();

		liSchriftWitdh = (liBreitegesammt / 3) - 10;

		laiNeededHeight = new int[3];

		liMaxHeight = 0;

		// Hidden banners count too. Because setRoteFahne empties the labels it hides, they
		// contribute the base 2 lines. The width is measured on the raw string, HTML tags
		// included.
		lasTexte = new String[] { jlRFGlaeubiger.getText(),
				jlRFAkte.getText(), jlRFSchuldner.getText() };

		lRFFont = jlRFAkte.getFont();
		lRFMetr = jlRFAkte.getFontMetrics( lRFFont );

		for( int i = 0; i < laiNeededHeight.length; i++ ) {
			liNeededWidth = lRFMetr.stringWidth( lasTexte[i] );
			int liZeilen = (liNeededWidth / liSchriftWitdh) + 2;

			laiNeededHeight[i] = liZeilen * lRFMetr.getHeight();

			liMaxHeight = Math.max( liMaxHeight, laiNeededHeight[i] );
			// Capping inside the loop keeps the running maximum at or below 100 after each step,
			// so the result never exceeds the 100 px that setRoteFahne gives a shown pane.
			liMaxHeight = Math.min( 100, liMaxHeight );
		}

		// Setting the minimum as well as the preferred size keeps BoxLayout from shrinking the row
		// below the computed height.
		jpFinanzInfos.setPreferredSize( new Dimension( 100, liMaxHeight ) );
		jpFinanzInfos.setMinimumSize( new Dimension( 100, liMaxHeight ) );
	}

	/**
	 * A null colour changes nothing. Each listed label, plain field and panel gets the colour and
	 * is made opaque. The IS-Nr., status, limitation and o.w.K. fields and the banner labels are
	 * not listed, so they keep their own colours.
	 */
	public void changeBackgroundColor(Color color) {
		if(null==color) {
			return;
		}

		List<JComponent> components = Arrays.asList(
				jlHfRest,
				jlStatus,
				jlSLLand,
				jlSB,
				jlISNr,
				jlAkteVerjaehrungsdatum,
				getTextFieldSB(),
				getJtxtAkteImportiert(),
				getTextFieldHauptforderung(),
				getPanelSlGlLaender(),
				getPanelGlaeubiger(),
				getPanelSchuldner(),
				jpBeteiligteInfos,
				jpAktenInfos,
				jpFinanzInfos
		);

		components.forEach(jComponent -> {
			jComponent.setBackground(color);
			jComponent.setOpaque(true);
		});
	}

	/**
	 * Loads a split-table model through loadAkte and reads getHF(1) and getHF(4), the values
	 * labelled Plan HF and Rest HF. Both are converted to euro from the currency of the case in
	 * MainFrame's current work panel, so a work panel with a case must be open. They are shown as
	 * "plan / rest" in the house currency's number format.
	 */
	public void ladeAngabenHauptforderung() throws AIAParameterException {
		AufteilungTableModel angabenHauptforderung = new AufteilungTableModel();
		angabenHauptforderung.loadAkte();
		double planHF = angabenHauptforderung.getHF( 1 );
		double sollHF = angabenHauptforderung.getHF( 4 );

		double planHfInEuro = InkaClientUtil.convertToEuro( planHF,
				MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung() );
		double sollHfInEuro = InkaClientUtil.convertToEuro( sollHF,
				MainFrame.getInstance().getCurrentArbeitsPanel().getAkte().getWaehrung() );
		String currency = StTabCache.gWaehrungen.getHausWaehrungKuerzel();
		getTextFieldHauptforderung().setText( String.format( "%s / %s",
				InkaClientUtil.getDecimalFormat( currency, true ).format( planHfInEuro ),
				InkaClientUtil.getDecimalFormat( currency, true ).format( sollHfInEuro ) ) );
		getTextFieldHauptforderung().setToolTipText(
				InkaClientUtil.toHTML( String.format( "Plan HF : %s\nRest HF : %s",
						InkaClientUtil.getDecimalFormat( currency, true ).format( planHfInEuro ),
						InkaClientUtil.getDecimalFormat( currency, true ).format( sollHfInEuro ) ) )
		);
	}

	/**
	 * Null or blank codes show as "?", so ("DE", null) gives "DE / ?". The creditor's code always
	 * comes first, matching the "?? / ??" placeholder. The tooltip repeats both codes on separate
	 * lines.
	 */
	public void setzeGlLandSlLand(String isocode2GL, String isocode2SL) {
		jlGlSlLand.setText( String.format( "%s / %s", StringUtils.defaultIfBlank( isocode2GL, "?" ), StringUtils.defaultIfBlank( isocode2SL, "?" ) ) );
		jlGlSlLand.setToolTipText(
				InkaClientUtil.toHTML( String.format( "GL-Land : %s\nSL-Land : %s",
				StringUtils.defaultIfBlank( isocode2GL, "?" ),
				StringUtils.defaultIfBlank( isocode2SL, "?" ) ) ) );
	}
}
