package com.calvalia.client.aia.gui.masken;

import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.LimitedTextField;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.KonditionenHelfer;
import de.creditreform.aia.inkaserver.ws.Ansprechpartner;
import de.creditreform.aia.inkaserver.ws.Beteiligter;
import de.creditreform.aia.inkaserver.ws.KonditionsGruppe;
import de.creditreform.aia.inkaserver.ws.KonditionsStaffel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.FocusListener;
import java.awt.event.ItemListener;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

public class BeteiligterPanel extends AIAPanel implements ItemListener, ActionListener, FocusListener
{
	
	private int miTyp = 0;
	private Ansprechpartner mAnsprechpartner;
	private boolean mbHasChangedBeteiligter = false;
	
	private JButton jbtnSuche = null;
	private JButton jbtnEdit = null;
	private JButton jbtnResetFields = null;
	private ExtendedComboBox jecobbLand = null;
	private JCheckBox jchkDirektkunde = null;
	private JPanel jpKonditionen = null;
	private JTextField jtxtPostfach = null;
	private JComboBox<String> jcobKonditionen = null;
	private JButton jbtnKonditionenBearbeiten = null;
	private JTextField jtxtPLZPostfach = null;
	private boolean mbKorrespondent = false;
	private JPanel jpCheckBoxPanel = null;
	private JCheckBox jchkIstKorr = null;
	private JCheckBox jchkIstGLV = null;
	private BetFiller mGeschlechtFiller = null;
	private boolean mbSchonGesucht = true;
	private Beteiligter mNeuerBeteiligter;
	private JButton jbtnKonditionenAnzeige = null;
	private JComponent mjLastComponent;
	private final JComboBox<String> jcobSachbearbeiter = new JComboBox<String>();
	private ComponentAdapter mCAdapt;
	private boolean mbBerechtEditOK;
	private JCheckBox jchkIstPreismodell = null;
	private JCheckBox jchkPreismodell_1_Instanz = null;
	private JCheckBox jchkPreismodell_2_Instanz = null;
	private JCheckBox jchkPreismodell_3_Instanz = null;
	
	private boolean[] initialePreismodellInstanzWerte = {false, false, false};
	
	private JTextField getTextFieldPostfach()
	{
		if (jtxtPostfach == null)
		{
			jtxtPostfach = new JTextField();
			jtxtPostfach.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
			jtxtPostfach.setName("PostfachTextfield");
			jtxtPostfach.setDocument(new LimitedTextField(50));
		}
		return jtxtPostfach;
	}
	
	private JComboBox<String> getComboBoxKonditionen()
	{
		if (jcobKonditionen == null)
		{
			jcobKonditionen = new JComboBox<String>();
			jcobKonditionen.setName("ComboKonditionen");
		}
		return jcobKonditionen;
	}
	
	private JButton getButtonKonditionen()
	{
		if (jbtnKonditionenBearbeiten == null)
		{
			jbtnKonditionenBearbeiten = new JButton();
			jbtnKonditionenBearbeiten.setText("Bearbeiten");
			jbtnKonditionenBearbeiten.setName("ButtonKonditionenBearbeiten");
			jbtnKonditionenBearbeiten.setAction(Actions.gActionStammKonditionenBearbeiten);
		}
		return jbtnKonditionenBearbeiten;
	}
	
	public void setEnabledPanelKonditionen(boolean vbEnabled)
	{
		InkaClientUtil.deepProtect(jpKonditionen, vbEnabled, null);
		jbtnKonditionenBearbeiten.setEnabled(vbEnabled && Actions.gActionStammKonditionenBearbeiten.isEnabled());
		jbtnKonditionenAnzeige.setEnabled(vbEnabled && Actions.gActionStammKonditionenAnzeige.isEnabled());
	}
	
	private JTextField getTextPLZPostfach()
	{
		if (jtxtPLZPostfach == null)
		{
			jtxtPLZPostfach = new JTextField();
			jtxtPLZPostfach.setMaximumSize(new Dimension(120, Integer.MAX_VALUE));
			jtxtPLZPostfach.setName("PLZPostfachTextfield");
			jtxtPLZPostfach.setMinimumSize(new Dimension(80, 20));
			jtxtPLZPostfach.setDocument(new LimitedTextField(50));
		}
		return jtxtPLZPostfach;
	}
	
	public boolean isKorrespondentVorhanden()
	{
		return mbKorrespondent;
	}
	
	
	public void setIstDirektkunde(boolean lbIst)
	{
		if (getTyp() == 4)
		{
			this.getCheckBoxIsDirektkunde().setSelected(lbIst);
			updateCheckBoxes();
		}
	}
	
	public String getPLZPostfach()
	{
		return getTextPLZPostfach().getText();
	}
	
	public void setPLZPostfach(String PLZPostfach)
	{
		getTextPLZPostfach().setText(PLZPostfach);
	}
	
	public String getPostfach()
	{
		return getTextFieldPostfach().getText();
	}
	
	public void setPostfach(String postfach)
	{
		getTextFieldPostfach().setText(postfach);
	}
	
	public void grabFocus()
	{
		super.grabFocus();
		if (jchkDirektkunde.isEnabled())
		{
			jchkDirektkunde.requestFocus();
		}
		else
		{
			jecobbLand.requestFocus();
		}
	}
	
	private JPanel getPanelFlags()
	{
		if (jpCheckBoxPanel == null)
		{
			BorderLayout lLayout = new BorderLayout();
			jpCheckBoxPanel = new JPanel();
			jpCheckBoxPanel.setLayout(lLayout);
			lLayout.setVgap(0);
			lLayout.setHgap(0);
			
			final JPanel west = new JPanel();
			final FlowLayout west_Layout = new FlowLayout();
			west_Layout.setAlignment(FlowLayout.LEFT);
			west.setLayout(west_Layout);
			west.add(getCheckBoxIstVereinCreditreform(), null);
			west.add(getCheckBoxIstKorr(), null);
			west.add(getCheckBoxIstGLV(), null);
			west.add(getCheckBoxIsDirektkunde(), null);
			west.add(getCheckBoxIstBasiskunde(), null);
			west.add(getCheckBoxIstGrosskunde(), null);
			
			final JPanel east = new JPanel();
			final FlowLayout east_Layout = new FlowLayout();
			east_Layout.setAlignment(FlowLayout.RIGHT);
			east.setLayout(east_Layout);
			
			east.add(getCheckPreismodell(), null);
			east.add(getCheckPreismodell_1(), null);
			east.add(getCheckPreismodell_2(), null);
			east.add(getCheckPreismodell_3(), null);
			
			jpCheckBoxPanel.add(west, BorderLayout.WEST);
			jpCheckBoxPanel.add(east, BorderLayout.EAST);
		}
		return jpCheckBoxPanel;
	}
	
	private JCheckBox getCheckPreismodell()
	{
		if (jchkIstPreismodell == null)
		{
			jchkIstPreismodell = new JCheckBox();
			jchkIstPreismodell.setName("CheckboxPreismodell");
			jchkIstPreismodell.setText("Preismodell 4%?");
			jchkIstPreismodell.setToolTipText("Wurde mit dem Mitglied das Preismodell 4% vereinbart? Bitte bei Auswahl auf die korrekten Konditionen achten.");
			jchkIstPreismodell.setVisible(true);
			jchkIstPreismodell.addItemListener(this);
		}
		return jchkIstPreismodell;
	}
	
	private JCheckBox getCheckPreismodell_1()
	{
		if (jchkPreismodell_1_Instanz == null)
		{
			jchkPreismodell_1_Instanz = new JCheckBox();
			jchkPreismodell_1_Instanz.setName("CheckboxPreismodell_Instanz_1");
			jchkPreismodell_1_Instanz.setText("1.Instanz");
			jchkPreismodell_1_Instanz.setVisible(true);
			jchkPreismodell_1_Instanz.addItemListener(this);
		}
		return jchkPreismodell_1_Instanz;
	}
	
	private JCheckBox getCheckPreismodell_2()
	{
		if (jchkPreismodell_2_Instanz == null)
		{
			jchkPreismodell_2_Instanz = new JCheckBox();
			jchkPreismodell_2_Instanz.setName("CheckboxPreismodell_Instanz_2");
			jchkPreismodell_2_Instanz.setText("2.Instanz");
			jchkPreismodell_2_Instanz.setVisible(true);
			jchkPreismodell_2_Instanz.addItemListener(this);
		}
		return jchkPreismodell_2_Instanz;
	}
	
	private JCheckBox getCheckPreismodell_3()
	{
		if (jchkPreismodell_3_Instanz == null)
		{
			jchkPreismodell_3_Instanz = new JCheckBox();
			jchkPreismodell_3_Instanz.setName("CheckboxPreismodell_Instanz_3");
			jchkPreismodell_3_Instanz.setText("3.Instanz");
			jchkPreismodell_3_Instanz.setVisible(true);
			jchkPreismodell_3_Instanz.addItemListener(this);
		}
		return jchkPreismodell_3_Instanz;
	}
	
	private JCheckBox getCheckBoxIstKorr()
	{
		if (jchkIstKorr == null)
		{
			jchkIstKorr = new JCheckBox();
			jchkIstKorr.setText("Ist Korrespondent");
			jchkIstKorr.setVisible(false);
			jchkIstKorr.addItemListener(this);
		}
		return jchkIstKorr;
	}
	
	private JCheckBox getCheckBoxIstGLV()
	{
		if (jchkIstGLV == null)
		{
			jchkIstGLV = new JCheckBox();
			jchkIstGLV.setText("Ist GLV");
			jchkIstGLV.setVisible(false);
			jchkIstGLV.addItemListener(this);
		}
		return jchkIstGLV;
	}
	
	public void startKeyAction(String rsActionString)
	{
		if (rsActionString.equalsIgnoreCase(Actions.gActionKeySearch.getActionString())
			&& jbtnSuche != null && jbtnSuche.isEnabled() && jbtnSuche.isVisible())
		{
			final ActionEvent lEvent = new ActionEvent(jbtnSuche, 1, "Suche");
			actionPerformed(lEvent);
		}
		else if (rsActionString.equalsIgnoreCase(Actions.gActionKeyErase.getActionString())
			&& jbtnResetFields != null && jbtnResetFields.isEnabled() && jbtnResetFields.isVisible())
		{
			final ActionEvent lEvent = new ActionEvent(jbtnResetFields, 1, "Reset");
			actionPerformed(lEvent);
		}
	}
	
	public static class BetFiller extends Box.Filler
	{
		private static final long serialVersionUID = 1L;
		
		public BetFiller()
		{
			super(new Dimension(10, 10), new Dimension(10, 10), new Dimension(10, 10));
		}
		
		public BetFiller(final Dimension min, final Dimension pref, final Dimension max)
		{
			super(min, pref, max);
		}
	}
	private BetFiller getMGeschlechtFiller()
	{
		if (mGeschlechtFiller == null)
		{
			mGeschlechtFiller = new BetFiller();
			mGeschlechtFiller.changeShape(new Dimension(43, 25), new Dimension(50, 25), new Dimension(50, 25));
		}
		return mGeschlechtFiller;
	}
	
	public void ifNewSearch()
	{
		if (!mbSchonGesucht)
		{
			mbSchonGesucht = true;
			SwingUtilities.invokeLater(new Runnable()
			{
				
				public void run()
				{
					final ActionEvent lEvent = new ActionEvent(jbtnSuche, 1, "Suche");
					actionPerformed(lEvent);
				}
			}
			);
		}
	}
	
	private JButton getJbtnKonditionenAnzeige()
	{
		if (jbtnKonditionenAnzeige == null)
		{
			jbtnKonditionenAnzeige = new JButton();
			jbtnKonditionenAnzeige.setText("Anzeige");
			jbtnKonditionenAnzeige.setName("ButtonKonditionenAnzeige");
			jbtnKonditionenAnzeige.setAction(Actions.gActionStammKonditionenAnzeige);
			jbtnKonditionenAnzeige.setVisible(true);
		}
		return jbtnKonditionenAnzeige;
	}
	
	public void setReadOnly(boolean vbReadOnly)
	{
		jbtnSuche.setEnabled(!vbReadOnly || mbBerechtEditOK);
		jbtnEdit.setEnabled(!vbReadOnly || mbBerechtEditOK);
		jbtnResetFields.setEnabled(!vbReadOnly || mbBerechtEditOK);
		mbReadOnly = vbReadOnly;
	}
	
	public void setSachbearbeiter(final String string)
	{
		jcobSachbearbeiter.setSelectedItem(string);
	}
	
	public String getSachbearbeiter()
	{
		return jcobSachbearbeiter.getSelectedItem() + "";
	}
	
	public void setChanged(boolean b)
	{
		mbHasChangedBeteiligter = b;
	}
	
	public boolean isIstPreismodellInstanz1()
	{
		return jchkPreismodell_1_Instanz.isSelected();
	}
	
	public void setIstPreismodellInstanz1(final boolean value)
	{
		jchkPreismodell_1_Instanz.setSelected(value);
	}
	
	public boolean isIstPreismodellInstanz2()
	{
		return jchkPreismodell_2_Instanz.isSelected();
	}
	
	public void setIstPreismodellInstanz2(final boolean value)
	{
		jchkPreismodell_2_Instanz.setSelected(value);
	}
	
	public boolean isIstPreismodellInstanz3()
	{
		return jchkPreismodell_3_Instanz.isSelected();
	}
	
	public void setIstPreismodellInstanz3(final boolean value)
	{
		jchkPreismodell_3_Instanz.setSelected(value);
	}
	
	public void setIstPreismodell(final boolean value)
	{
		jchkIstPreismodell.setSelected(value);
	}
	
	public void cleanUp()
	{
		removeComponentListener(mCAdapt);
		mjLastComponent = null;
		mNeuerBeteiligter = null;
		mAnsprechpartner = null;
		super.cleanUp();
	}
	
	private void checkKonditionen(final Beteiligter korrespondent)
	{
		final KonditionsGruppe[] konditionsGruppen = KonditionenHelfer.readKonditionen(InkaClientUtil.getPartnerIdent(korrespondent.getID()), "SLV", "E");
		final KonditionsStaffel[] erfolgsprovisionen = InkaClientUtil.getErfolgsprovision(konditionsGruppen);
		final KonditionsStaffel[] bearbeitungsverguetungen = InkaClientUtil.getBearbeitungsverguetung(konditionsGruppen);
		if (erfolgsprovisionen == null && bearbeitungsverguetungen == null)
		{
			JOptionPane.showMessageDialog(this, "Es sind keine Konditionen vorhanden!\n\nBitte informieren Sie einen Administrator oder jemanden,\nder die Konditionen pflegen darf.", "Konditionen ung\u00fcltig", JOptionPane.WARNING_MESSAGE);
		}
		else if (erfolgsprovisionen == null || bearbeitungsverguetungen == null)
		{
			JOptionPane.showMessageDialog(this, "Die Konditionen des Korrespondenten sind unvollst\u00e4ndig.\n\nBitte informieren Sie einen Administrator oder jemanden,\nder die Konditionen pflegen darf.", "Konditionen ung\u00fcltig", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public void deaktiviereCheckboxDirektkundeWegenMiniWizard()
	{
		if (miTyp == 4)
		{
			if (MainFrame.getInstance().getCurrentArbeitsPanel().isMiniWizard())
			{
				getCheckBoxIsDirektkunde().setEnabled(false);
				getCheckBoxIsDirektkunde().setToolTipText("In einem Mini-Wizard zu einer CTI-Akte ist die Auswahl nicht m\u00f6glich.");
			}
		}
	}
	
	void deaktiviereItemListenerFuerPreismodellCheckboxes()
	{
		removeOrAddItemChangeListener(false);
	}
	
	void aktiviereItemListenerFuerPreismodellCheckboxes()
	{
		removeOrAddItemChangeListener(true);
	}
	
	void ermittelInitialePreismodellInstanzWerte()
	{
		initialePreismodellInstanzWerte = new boolean[] { jchkPreismodell_1_Instanz.isSelected(), jchkPreismodell_2_Instanz.isSelected(),
			jchkPreismodell_3_Instanz.isSelected() };
	}
	
	public boolean istNurPreismodellInstanz1Ausgewaehlt()
	{
		return getTyp() == 4 && jchkIstPreismodell.isSelected() && jchkPreismodell_1_Instanz.isSelected() && !jchkPreismodell_2_Instanz.isSelected() && !jchkPreismodell_3_Instanz.isSelected();
	}
	
}
