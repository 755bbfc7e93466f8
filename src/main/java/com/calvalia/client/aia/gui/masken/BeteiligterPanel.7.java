package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BeteiligterPanel extends AIAPanel implements ItemListener
, ActionListener
, FocusListener
{
    private JButton jbtnSuche = null;

    private JLabel jlblAktenzeichen = null;

    private JLabel jlblAnrede = null;

    private JLabel jlblGebDatum = null;

    private JLabel jlblGebName = null;

    private JLabel jlblGeschlecht = null;

    private JLabel jlblLand = null;

    private JLabel jlblNachname = null;

    private JLabel jlblNotiz = null;

    private JLabel jlblPLZPostfach = null;

    private JLabel jlblRechtsform = null;

    private JLabel jlblSchluessel = null;

    private JLabel jlblStrasse = null;

    private JLabel jlblURL = null;

    private JLabel jlblVorname = null;
    
    private JPanel jpAnsprechpartner = null;
    
    private JLabel jlblKonto = null;

    private JLabel jlblPLZOrtRegion = null;

    private ComponentAdapter mCAdapt;

    /**
     * This method initializes this
     */
    private void initialize()
    {
        GridBagConstraints mGeschlechtFillerConstraints1;
        GridBagConstraints mPanelFlagsConstraints1;
        GridBagConstraints mPostfachConstraints;
        GridBagConstraints constraintsPanelKond;
        jlblPLZOrtRegion = new JLabel();
        jlblKonto = new JLabel();
        GridBagConstraints mKontoConstraints;
        this.setSize(500, 520);
        this.setBorder( BorderFactory.createEmptyBorder( 3, 3, 3, 3 ) );
        this.setPreferredSize(new Dimension(700, 520));
        this.setMinimumSize( new java.awt.Dimension(500, 478) );
        this.setName("BeteiligterPanel");
        this.setLayout(new GridBagLayout());

        jlblAktenzeichen = new JLabel();
        jlblNotiz = new JLabel();
        jlblURL = new JLabel();
        jlblPLZPostfach = new JLabel();
        jlblStrasse = new JLabel();
        jlblGebName = new JLabel();
        jlblVorname = new JLabel();
        jlblNachname = new JLabel();
        jlblAnrede = new JLabel();
        jlblRechtsform = new JLabel();
        jlblLand = new JLabel();
        jlblSchluessel = new JLabel();
        jlblGeschlecht = new JLabel();
        jlblGebDatum = new JLabel();
        jlblSchluessel.setText("Schlssel");
        jlblLand.setText("Land");
        jlblRechtsform.setText("Rechtsform");
        jlblAnrede.setText("Anrede");
        jlblNachname.setText("Name1");
        jlblVorname.setText("Name2");
        jlblGebName.setText("Name3");
        jlblStrasse.setText("Straße");
        jlblPLZPostfach.setText("PLZ / Postfach");
        jlblURL.setText("URL");
        jlblGebDatum.setText("G.-Datum");
        jlblGeschlecht.setText("Geschl.");
        jlblNotiz.setText("Bemerkung");
        jlblAktenzeichen.setText("Aktenzeichen");
        GridBagConstraints mNotizConstraints;
        GridBagConstraints mGebDatumConstraints;
        GridBagConstraints mPanelSuchpanelConstraints;
        GridBagConstraints mSpacerConstraints;
        GridBagConstraints mAnredeConstraints;
        GridBagConstraints mGeschlechtConstraints;
        GridBagConstraints mStrasseConstraints;
        GridBagConstraints constraintsPanelAnsprechpartner;
        GridBagConstraints mURLConstraints;
        GridBagConstraints mOrtConstraints;
        GridBagConstraints mPLZConstraints;
        GridBagConstraints mGebNameConstraints;
        GridBagConstraints mVornameConstraints;
        GridBagConstraints mNachnameConstraints;
        GridBagConstraints mSpareConstraints;
        GridBagConstraints mSchluesselConstraints;
        GridBagConstraints mRegionConstraints;
        GridBagConstraints mRechtsformConstraints;
        GridBagConstraints mLandConstraints;
        GridBagConstraints mGeschlechtLabelConstraints;
        GridBagConstraints mGebDatumLabelConstraints;
        GridBagConstraints mURLLabelConstraints;
        GridBagConstraints mPLZPostfachLabelConstraints;
        GridBagConstraints mStrasseLabelConstraints;
        GridBagConstraints mGebNameLabelConstraints;
        GridBagConstraints mVornameLabelConstraints;
        GridBagConstraints mNachnameLabelConstraints;
        GridBagConstraints mAnredeLabelConstraints;
        GridBagConstraints mRechtsformLabelConstraints;
        GridBagConstraints mLandLabelConstraints;
        GridBagConstraints mSchluesselLabelConstraints;
        GridBagConstraints mAktenzeichenLabelConstraints;
        GridBagConstraints mAktenzeichenConstraints;
        GridBagConstraints mNotizLabelConstraints;
        GridBagConstraints mKontoLabelConstraints;
        GridBagConstraints mOrtPLZRegionLabelConstraints;
        GridBagConstraints mPlzPostfachConstraints = new GridBagConstraints();
        mPlzPostfachConstraints.insets = new Insets(3, 3, 3, 3);
        
        mPlzPostfachConstraints.gridx = 1;
        mPlzPostfachConstraints.fill = GridBagConstraints.HORIZONTAL;
        mPlzPostfachConstraints.anchor = GridBagConstraints.WEST;
        mPlzPostfachConstraints.gridwidth = 2;
        mPlzPostfachConstraints.gridy = 12;
        mSchluesselLabelConstraints = new GridBagConstraints();
        mSchluesselLabelConstraints.gridx = 5;
        mSchluesselLabelConstraints.gridy = 2;
        mSchluesselLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mSchluesselLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mSchluesselLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mLandLabelConstraints = new GridBagConstraints();
        mLandLabelConstraints.gridx = 0;
        mLandLabelConstraints.gridy = 2;
        mLandLabelConstraints.gridwidth = 1;
        mLandLabelConstraints.insets = new Insets(3, 3, 3, 3);
        mLandLabelConstraints.anchor = GridBagConstraints.WEST;
        mLandLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mRechtsformLabelConstraints = new GridBagConstraints();
        mRechtsformLabelConstraints.gridx = 0;
        mRechtsformLabelConstraints.gridy = 3;
        mRechtsformLabelConstraints.gridwidth = 1;
        mRechtsformLabelConstraints.insets =  new java.awt.Insets(3,3,3,3);
        mRechtsformLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mRechtsformLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAnredeLabelConstraints = new GridBagConstraints();
        mAnredeLabelConstraints.gridx = 0;
        mAnredeLabelConstraints.gridy = 4;
        mAnredeLabelConstraints.gridwidth = 1;
        mAnredeLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAnredeLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mAnredeLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNachnameLabelConstraints = new GridBagConstraints();
        mNachnameLabelConstraints.gridx = 0;
        mNachnameLabelConstraints.gridy = 7;
        mNachnameLabelConstraints.gridwidth = 1;
        mNachnameLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mNachnameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mNachnameLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mVornameLabelConstraints = new GridBagConstraints();
        mVornameLabelConstraints.gridx = 0;
        mVornameLabelConstraints.gridy = 8;
        mVornameLabelConstraints.gridwidth = 1;
        mVornameLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mVornameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mVornameLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGebNameLabelConstraints = new GridBagConstraints();
        mGebNameLabelConstraints.gridx = 0;
        mGebNameLabelConstraints.gridy = 9;
        mGebNameLabelConstraints.gridwidth = 1;
        mGebNameLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebNameLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGebNameLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mStrasseLabelConstraints = new GridBagConstraints();
        mStrasseLabelConstraints.gridx = 0;
        mStrasseLabelConstraints.gridy = 10;
        mStrasseLabelConstraints.gridwidth = 1;
        mStrasseLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mStrasseLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mStrasseLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mStrasseLabelConstraints.gridheight = 2;
        mPLZPostfachLabelConstraints = new GridBagConstraints();
        mPLZPostfachLabelConstraints.gridx = 0;
        mPLZPostfachLabelConstraints.gridy = 12;
        mPLZPostfachLabelConstraints.gridwidth = 1;
        mPLZPostfachLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mPLZPostfachLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mPLZPostfachLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mURLLabelConstraints = new GridBagConstraints();
        mURLLabelConstraints.gridx = 0;
        mURLLabelConstraints.gridy = 15;
        mURLLabelConstraints.gridwidth = 1;
        mURLLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mURLLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mURLLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mURLLabelConstraints.weighty = 0.0D;
        mGebDatumLabelConstraints = new GridBagConstraints();
        mGebDatumLabelConstraints.gridx = 0;
        mGebDatumLabelConstraints.gridy = 6;
        mGebDatumLabelConstraints.gridwidth = 1;
        mGebDatumLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebDatumLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGebDatumLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGeschlechtLabelConstraints = new GridBagConstraints();
        mGeschlechtLabelConstraints.gridx = 3;
        mGeschlechtLabelConstraints.gridy = 6;
        mGeschlechtLabelConstraints.gridwidth = 1;
        mGeschlechtLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGeschlechtLabelConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGeschlechtLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mLandConstraints = new GridBagConstraints();
        mLandConstraints.gridx = 1;
        mLandConstraints.gridy = 2;
        mLandConstraints.weightx = 0.5D;
        mLandConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mLandConstraints.insets = new java.awt.Insets(3,3,3,3);
        mLandConstraints.gridwidth = 4;
        mLandConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mRechtsformConstraints = new GridBagConstraints();
        mRechtsformConstraints.gridx = 1;
        mRechtsformConstraints.gridy = 3;
        mRechtsformConstraints.weightx = 0.0D;
        mRechtsformConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mRechtsformConstraints.insets = new java.awt.Insets(3,3,3,3);
        mRechtsformConstraints.gridwidth = 4;
        mRechtsformConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mRegionConstraints = new GridBagConstraints();
        mRegionConstraints.gridx = 7;
        mRegionConstraints.weightx = 0.2D;
        mRegionConstraints.gridy = 14;
        mRegionConstraints.gridwidth = 1;
        mRegionConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mRegionConstraints.insets = new java.awt.Insets(3,3,3,3);
        mRegionConstraints.anchor = java.awt.GridBagConstraints.EAST;
        mSchluesselConstraints = new GridBagConstraints();
        mSchluesselConstraints.gridx = 6;
        mSchluesselConstraints.gridy = 2;
        mSchluesselConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mSchluesselConstraints.insets = new java.awt.Insets(3,3,3,3);
        mSchluesselConstraints.gridwidth = 2;
        mSchluesselConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mSpareConstraints = new GridBagConstraints();
        mSpareConstraints.gridx = 1;
        mSpareConstraints.gridy = 3;
        mSpareConstraints.weightx = 0.0D;
        mSpareConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mSpareConstraints.insets = new java.awt.Insets(3,3,3,3);
        mSpareConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mNachnameConstraints = new GridBagConstraints();
        mNachnameConstraints.gridx = 1;
        mNachnameConstraints.gridy = 7;
        mNachnameConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNachnameConstraints.insets = new java.awt.Insets(3,3,3,3);
        mNachnameConstraints.gridwidth = 4;
        mNachnameConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mVornameConstraints = new GridBagConstraints();
        mVornameConstraints.gridx = 1;
        mVornameConstraints.gridy = 8;
        mVornameConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mVornameConstraints.insets = new java.awt.Insets(3,3,3,3);
        mVornameConstraints.gridwidth = 4;
        mVornameConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mGebNameConstraints = new GridBagConstraints();
        mGebNameConstraints.gridx = 1;
        mGebNameConstraints.gridy = 9;
        mGebNameConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGebNameConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebNameConstraints.gridwidth = 4;
        mGebNameConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mPLZConstraints = new GridBagConstraints();
        mPLZConstraints.gridx = 1;
        mPLZConstraints.gridy = 14;
        mPLZConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mPLZConstraints.insets = new java.awt.Insets(3,3,3,3);
        mPLZConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mPLZConstraints.gridwidth = 2;
        mOrtConstraints = new GridBagConstraints();
        mOrtConstraints.gridx = 3;
        mOrtConstraints.weightx = 0.8D;
        mOrtConstraints.gridy = 14;
        
        mOrtConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mOrtConstraints.insets = new java.awt.Insets(3,3,3,3);
        mOrtConstraints.gridwidth = 4;
        mOrtConstraints.anchor = java.awt.GridBagConstraints.WEST;
        mURLConstraints = new GridBagConstraints();
        mURLConstraints.gridx = 1;
        mURLConstraints.gridy = 15;
        mURLConstraints.weightx = 0.0D;
        mURLConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mURLConstraints.insets = new java.awt.Insets(3,3,3,3);
        mURLConstraints.gridwidth = 7;
        mURLConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mURLConstraints.weighty = 0.0D;
        constraintsPanelAnsprechpartner = new GridBagConstraints();
        constraintsPanelAnsprechpartner.gridx = 5;
        constraintsPanelAnsprechpartner.gridy = 5;
        constraintsPanelAnsprechpartner.insets = new java.awt.Insets(3,3,3,3);
        constraintsPanelAnsprechpartner.gridwidth = 3;
        constraintsPanelAnsprechpartner.anchor = java.awt.GridBagConstraints.WEST;
        constraintsPanelAnsprechpartner.fill = java.awt.GridBagConstraints.BOTH;
        constraintsPanelAnsprechpartner.gridheight = 9;
        mStrasseConstraints = new GridBagConstraints();
        mStrasseConstraints.gridx = 1;
        mStrasseConstraints.gridy = 10;
        mStrasseConstraints.fill = java.awt.GridBagConstraints.BOTH;
        mStrasseConstraints.gridwidth = 4;
        mStrasseConstraints.insets = new java.awt.Insets(3,3,3,3);
        mStrasseConstraints.gridheight = 2;
        mGeschlechtConstraints = new GridBagConstraints();
        mGeschlechtConstraints.gridx = 4;
        mGeschlechtConstraints.weightx = 0.5D;
        mGeschlechtConstraints.gridy = 6;
        mGeschlechtConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGeschlechtConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAnredeConstraints = new GridBagConstraints();
        mAnredeConstraints.gridx = 1;
        mAnredeConstraints.gridy = 4;
        mAnredeConstraints.weightx = 0.0D;
        mAnredeConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAnredeConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAnredeConstraints.gridwidth = 4;
        mGebDatumConstraints = new GridBagConstraints();
        mGebDatumConstraints.gridx = 1;
        mGebDatumConstraints.weightx = 0.3D;
        mGebDatumConstraints.gridy = 6;
        mGebDatumConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGebDatumConstraints.insets = new java.awt.Insets(3,3,3,3);
        mGebDatumConstraints.gridwidth = 2;
        mNotizLabelConstraints = new GridBagConstraints();
        mNotizLabelConstraints.gridx = 0;
        mNotizLabelConstraints.gridy = 16;
        mNotizLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNotizLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mNotizLabelConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mNotizLabelConstraints.weighty = 0.0D;
        mNotizConstraints = new GridBagConstraints();
        mNotizConstraints.gridx = 1;
        mNotizConstraints.gridy = 16;
        mNotizConstraints.weightx = 0.0D;
        mNotizConstraints.weighty = 0.0D;
        mNotizConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mNotizConstraints.gridwidth = 7;
        mNotizConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mNotizConstraints.insets = new java.awt.Insets(3,3,3,3);
        mPanelSuchpanelConstraints = new GridBagConstraints();
        mPanelSuchpanelConstraints.gridx = 0;
        mPanelSuchpanelConstraints.gridy = 0;
        mPanelSuchpanelConstraints.gridwidth = 8;
        mPanelSuchpanelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAktenzeichenLabelConstraints = new GridBagConstraints();
        mAktenzeichenLabelConstraints.gridx = 5;
        mAktenzeichenLabelConstraints.gridy = 4;
        mAktenzeichenLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAktenzeichenLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAktenzeichenConstraints = new GridBagConstraints();
        mAktenzeichenConstraints.gridx = 6;
        mAktenzeichenConstraints.gridy = 4;
        mAktenzeichenConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mAktenzeichenConstraints.insets = new java.awt.Insets(3,3,3,3);
        mAktenzeichenConstraints.gridwidth = 2;
        mSpacerConstraints = new GridBagConstraints();
        mSpacerConstraints.gridx = 0;
        mSpacerConstraints.gridy = 18;
        mSpacerConstraints.gridwidth = 8;
        mSpacerConstraints.weighty = 1.0D;
        mSpacerConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
        mSpacerConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mSpacerConstraints.weightx = 0.0D;
        mKontoConstraints = new GridBagConstraints();
        mKontoConstraints.gridx = 6;
        mKontoConstraints.gridy = 3;
        mKontoConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mKontoConstraints.insets = new java.awt.Insets(3,3,3,3);
        mKontoConstraints.gridwidth = 2;
        mKontoLabelConstraints = new GridBagConstraints();
        mKontoLabelConstraints.gridx = 5;
        mKontoLabelConstraints.gridy = 3;
        mKontoLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
        mKontoLabelConstraints.insets = new java.awt.Insets(3, 3, 3, 3);
        jlblKonto.setText("Kreditorennr");
        jlblKonto.setName("LabelKonto");
        mOrtPLZRegionLabelConstraints = new GridBagConstraints();
        mOrtPLZRegionLabelConstraints.gridx = 0;
        mOrtPLZRegionLabelConstraints.gridy = 14;
        mOrtPLZRegionLabelConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mOrtPLZRegionLabelConstraints.insets = new java.awt.Insets(3,3,3,3);
        jlblPLZOrtRegion.setText("PLZ/Ort/Region");
        jlblPLZOrtRegion.setName("LabelPLZOrtRegion");
        jlblPLZOrtRegion.setMinimumSize(new Dimension(100,16));
        constraintsPanelKond = new GridBagConstraints();
        constraintsPanelKond.gridx = 0;
        constraintsPanelKond.gridy = 17;
        constraintsPanelKond.gridwidth = 8;
        constraintsPanelKond.fill = java.awt.GridBagConstraints.HORIZONTAL;
        constraintsPanelKond.anchor = java.awt.GridBagConstraints.NORTHWEST;
        constraintsPanelKond.insets = new java.awt.Insets(2,2,2,2);
        mPostfachConstraints = new GridBagConstraints();

        mPanelFlagsConstraints1 = new GridBagConstraints();
        mPanelFlagsConstraints1.gridwidth = 10;
        mPanelFlagsConstraints1.gridx = 0;
        mPanelFlagsConstraints1.gridy = 1;
        mPanelFlagsConstraints1.weightx = 1.0D;
        mPanelFlagsConstraints1.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mGeschlechtFillerConstraints1 = new GridBagConstraints();
        mGeschlechtFillerConstraints1.gridx = 4;
        mGeschlechtFillerConstraints1.gridy = 6;
        mPostfachConstraints.gridx = 3;
        mPostfachConstraints.gridy = 12;
        mPostfachConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        mPostfachConstraints.insets = new java.awt.Insets(3,3,3,3);
        jlblLand.setName("LabelLand");
        jlblRechtsform.setName("LabelRechtsform");
        jlblAnrede.setName("LabelAnrede");
        jlblGebDatum.setName("LabelGebDatum");
        jlblNachname.setName("LabelNachname");
        jlblVorname.setName("LabelVorname");
        jlblSchluessel.setName("LabelSchluessel");
        jlblAktenzeichen.setName("LabelAktenzeichen");
        jlblGeschlecht.setName("LabelGeschlecht");
        jlblNotiz.setName("LabelNotiz");
        jlblGebName.setName("LabelGebName");
        jlblStrasse.setName("LabelStrasse");
        jlblPLZPostfach.setName("LabelPLZPostfach");
        jlblURL.setName("LabelURL");
        
        add(getPanelSuchpanel(), mPanelSuchpanelConstraints);
        add(getScrollPaneNotiz(),mNotizConstraints);
        add(jlblNotiz, mNotizLabelConstraints);
        add(jlblSchluessel, mSchluesselLabelConstraints);
        add(jlblLand, mLandLabelConstraints);
        add(jlblRechtsform, mRechtsformLabelConstraints);
        add(jlblAnrede, mAnredeLabelConstraints);
        add(jlblNachname, mNachnameLabelConstraints);
        add(jlblVorname, mVornameLabelConstraints);
        add(jlblGebName, mGebNameLabelConstraints);
        add(jlblStrasse, mStrasseLabelConstraints);
        add(jlblPLZPostfach, mPLZPostfachLabelConstraints);
        add(jlblURL, mURLLabelConstraints);
        add(jlblGebDatum, mGebDatumLabelConstraints);
        add(jlblGeschlecht, mGeschlechtLabelConstraints);
        add(getComboBoxRechtsform(), mRechtsformConstraints);
        add(getTextFieldNachname(), mNachnameConstraints);
        add(getTextFieldVorname(), mVornameConstraints);
        add(getTextFieldGebName(), mGebNameConstraints);
        add(getTextFieldURL(),mURLConstraints);
        add(getScrollPaneStrasse(),mStrasseConstraints);
        add(getComboBoxAnrede(),mAnredeConstraints);
        add(getTextFieldAktenzeichen(),mAktenzeichenConstraints);
        add(getTextFieldKonto(),mKontoConstraints);
        add(jlblKonto, mKontoLabelConstraints);
        add(jlblPLZOrtRegion, mOrtPLZRegionLabelConstraints);
        add(getPanelKonditionen(), constraintsPanelKond);

        mPostfachConstraints.gridwidth = 2;
        
        add(getFTextFieldSchluessel(), mSchluesselConstraints);

        // the contact person panel takes half the width of this panel
        mCAdapt = new ComponentAdapter()
       {
           public void componentResized( ComponentEvent e )
           {
              Dimension lPrefSize = jpAnsprechpartner.getPreferredSize();
              Dimension lMinSize = jpAnsprechpartner.getMinimumSize();
              int liW = BeteiligterPanel.this.getSize().width;

              if (liW > 400)
              {
                 lPrefSize.width = liW / 2;
                 lMinSize.width = liW / 2 - 10;
                   
                 jpAnsprechpartner.setPreferredSize( lPrefSize );
                 jpAnsprechpartner.setMinimumSize( lMinSize );
                 jpAnsprechpartner.revalidate();
                 jpAnsprechpartner.repaint();
                    
                 AIALog.guilog.debug( "AP: Mw: " + lMinSize.width + " Pw: " + lPrefSize.width + " Iw:"
                         + jpAnsprechpartner.getWidth() );
              }
           }
       };
        addComponentListener( mCAdapt );
        
        add(getComboBoxLand(), mLandConstraints);
        add(getPanelAnsprechpartner(), constraintsPanelAnsprechpartner);
        add(getTextPLZPostfach(),mPlzPostfachConstraints);
        add(getTextFieldPLZ(),mPLZConstraints);
        add(getTextFieldPostfach(),mPostfachConstraints);
        add(getTextFieldOrt(),mOrtConstraints);
        add(getComboBoxRegion(),mRegionConstraints);
        add(getComboBoxGeschlecht(),mGeschlechtConstraints);
        add(jlblAktenzeichen, mAktenzeichenLabelConstraints);
        add(getDateChooserGebDatum(),mGebDatumConstraints);
        add(getPanelFlags(), mPanelFlagsConstraints1);
        add(getMGeschlechtFiller(), mGeschlechtFillerConstraints1);
    	MainFrame.getInstance().getRootPane().setDefaultButton( jbtnSuche );
    } 

}
