package com.calvalia.client.aia.gui.masken.akte;

import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.tabelle.ExtendedTable;
import com.calvalia.client.aia.gui.masken.akte.models.TextFelderTableModel;
import com.calvalia.client.aia.system.helper.EreignisUtil;
import com.calvalia.client.aia.system.sttab.StTabCache;
import de.creditreform.aia.inkaserver.ws.Akte;
import de.creditreform.aia.inkaserver.ws.Standardschreiben;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeSelectionModel;

public class SchriftwechselPanel extends AIAPanel implements ActionListener {

	/**
	 * Wrapper Klasse für TreeLeaf
	 */
	public class TreeLeafStruct implements Comparable<TreeLeafStruct> {
		public long ID = 0;
		public String Name = "(Null)";
		public String LongName = "(Null)";

		public TreeLeafStruct(long vID, String rsName, String rsLongName) {
			this.ID = vID;
			this.Name = rsName;
			this.LongName = rsLongName;
		}

		@Override
		public String toString() {
			return this.Name;
		}

		@Override
		public int compareTo(TreeLeafStruct o) {
			if (o != null) {
				return this.LongName.compareTo(o.LongName);
			}
			return 1;
		}

		public void clear() {
			this.Name = null;
			this.LongName = null;
		}
	}

	private static class StatuswechselDataContainer {
		private boolean automatischerStatuswechsel = false;
		private String label = "";
		private int status = -1;

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("StatuswechselDataContainer [automatischerStatuswechsel=");
			builder.append(this.automatischerStatuswechsel);
			builder.append(", label=");
			builder.append(this.label);
			builder.append(", status=");
			builder.append(this.status);
			builder.append("]");
			return builder.toString();
		}
	}

	private static Akte mAutoAkte = null;
	private TextFelderTableModel mFreitextModel = null;
	private ExtendedTable jtabFreitextTabelle = null;
	private String msCurrentSelectedDoc = "";
	private boolean mbTRCalculated = false;
	private boolean mbARCalculated = false;

	private boolean mbVorschauArchiviert;
	private boolean mbIsSAB;

	private JButton jbtnAbsenden = null;
	private JButton jbtnVorschau = null;

	private JCheckBox jchkArchivieren = null;
	private JCheckBox jchkWiedervorlage = null;

	private JLabel jlblAnschrift;

	private JLabel jlblEmpfaenger = null;
	private JLabel jlblSprache = null;
	private JLabel jlblVersandformat = null;
	private JPanel jpnlAuswahlBoxen = null;
	private JPanel jpnlEmpfaengerPanel = null;
	private JPanel jpnlWiedervorlageUndStatuswechselPanel = null;

	private JScrollPane jspVersandformatScroller = null;
	private JScrollPane jspAnschriftScroller = null;

	private JScrollPane jspFreitextScroller = null;
	private JScrollPane jspVorlageScroller = null;

	private JSplitPane jsplpSplitter = null;
	private JTextArea jtaAnschrift = null;
	private JTree jtreeVorlageBaum = null;

	private DefaultListModel<String> mVersandModel = null;

	private JLabel jlEmail = null;
	private JTextField jtfEmail = null;
	private JLabel jlFax = null;
	private JTextField jtfFax = null;

	private String msRecentLongText = null;
	private TreeSelectionListener mTSListener;
	private StatuswechselDataContainer mStatuswechselDataContainer = null;

	private JPanel getPanelAuswahlBoxen() {
		if (this.jpnlAuswahlBoxen == null) {
			this.jlblSprache = new JLabel();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			this.jpnlAuswahlBoxen = new JPanel();
			this.jpnlAuswahlBoxen.setLayout(new GridBagLayout());
			this.jpnlAuswahlBoxen.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
			this.jlblSprache.setText("Sprache");
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 0;
			gridBagConstraints11.ipadx = 0;
			gridBagConstraints11.ipady = 0;
			gridBagConstraints11.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints11.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.gridx = 1;
			gridBagConstraints12.gridy = 0;
			gridBagConstraints12.weightx = 1.0;
			gridBagConstraints12.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints12.ipadx = 0;
			gridBagConstraints12.ipady = 0;
			gridBagConstraints12.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 2;
			gridBagConstraints2.ipadx = 0;
			gridBagConstraints2.ipady = 0;
			gridBagConstraints2.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			gridBagConstraints2.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints2.weighty = 1.0;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.ipadx = 0;
			gridBagConstraints3.ipady = 0;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints3.anchor = GridBagConstraints.NORTHWEST;
			this.jpnlAuswahlBoxen.add(this.jlblSprache, gridBagConstraints11);
			this.jpnlAuswahlBoxen.add(this.getComboBoxSprache(), gridBagConstraints12);
			this.jpnlAuswahlBoxen.add(this.jlblVersandformat, gridBagConstraints2);
			this.jpnlAuswahlBoxen.add(this.getScrollPaneVersandformat(), gridBagConstraints3);
		}
		return this.jpnlAuswahlBoxen;
	}

	private JPanel getPanelEmpfaenger() {
		if (this.jpnlEmpfaengerPanel == null) {
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints21.gridy = 3;
			gridBagConstraints21.weightx = 1.0;
			gridBagConstraints21.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints21.gridx = 1;

			GridBagConstraints gridBagConstraints18 = new GridBagConstraints();
			gridBagConstraints18.gridx = 0;
			gridBagConstraints18.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints18.anchor = GridBagConstraints.SOUTHWEST;
			gridBagConstraints18.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints18.gridy = 3;
			this.jlFax = new JLabel();
			this.jlFax.setText("Fax");

			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints.gridy = 2;
			gridBagConstraints.weightx = 1.0;
			gridBagConstraints.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints.gridx = 1;

			GridBagConstraints gridBagConstraints17 = new GridBagConstraints();
			gridBagConstraints17.gridx = 0;
			gridBagConstraints17.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints17.anchor = GridBagConstraints.WEST;
			gridBagConstraints17.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints17.gridy = 2;
			this.jlEmail = new JLabel();
			this.jlEmail.setText("E-Mail");
			this.jlEmail.setHorizontalAlignment(SwingConstants.LEADING);

			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			this.jlblVersandformat = new JLabel();
			this.jlblAnschrift = new JLabel();
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			this.jlblEmpfaenger = new JLabel();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			this.jpnlEmpfaengerPanel = new JPanel();
			this.jpnlEmpfaengerPanel.setLayout(new GridBagLayout());
			this.jpnlEmpfaengerPanel.setBorder(
					BorderFactory.createTitledBorder(null, "Empfänger", TitledBorder.DEFAULT_JUSTIFICATION,
							TitledBorder.DEFAULT_POSITION, null, null));
			this.jpnlEmpfaengerPanel.setPreferredSize(new Dimension(300, 200));
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridy = 0;
			gridBagConstraints8.fill = GridBagConstraints.BOTH;
			gridBagConstraints8.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints8.anchor = GridBagConstraints.NORTHWEST;
			this.jlblEmpfaenger.setText("Empfänger");
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 0;
			gridBagConstraints6.weightx = 0.5;
			gridBagConstraints6.fill = GridBagConstraints.BOTH;
			gridBagConstraints6.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints6.anchor = GridBagConstraints.NORTHWEST;
			gridBagConstraints5.gridx = 0;
			gridBagConstraints5.gridy = 1;
			gridBagConstraints5.fill = GridBagConstraints.BOTH;
			gridBagConstraints5.insets = new Insets(2, 2, 2, 2);
			gridBagConstraints5.anchor = GridBagConstraints.NORTHWEST;
			this.jlblAnschrift.setText("Anschrift");
			this.jlblAnschrift.setVerticalTextPosition(SwingConstants.TOP);
			this.jlblAnschrift.setVerticalAlignment(SwingConstants.TOP);
			this.jlblVersandformat.setText("Ausgabegerät");
			this.jlblVersandformat.setVerticalTextPosition(SwingConstants.TOP);
			this.jlblVersandformat.setVerticalAlignment(SwingConstants.TOP);
			gridBagConstraints3.weightx = 1.0D;
			gridBagConstraints3.weighty = 1.0D;
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			gridBagConstraints3.gridx = 1;
			gridBagConstraints3.gridy = 1;
			gridBagConstraints3.insets = new Insets(2, 2, 2, 2);
			this.jpnlEmpfaengerPanel.add(this.jlblEmpfaenger, gridBagConstraints8);
			this.jpnlEmpfaengerPanel.add(this.getComboBoxEmpfaenger(), gridBagConstraints6);
			this.jpnlEmpfaengerPanel.add(this.jlblAnschrift, gridBagConstraints5);
			this.jpnlEmpfaengerPanel.add(this.getScrollPaneAnschrift(), gridBagConstraints3);

			this.jpnlEmpfaengerPanel.add(this.jlEmail, gridBagConstraints17);
			this.jpnlEmpfaengerPanel.add(this.getTextFieldEmail(), gridBagConstraints);
			this.jpnlEmpfaengerPanel.add(this.jlFax, gridBagConstraints18);
			this.jpnlEmpfaengerPanel.add(this.getTextFieldFax(), gridBagConstraints21);
		}
		return this.jpnlEmpfaengerPanel;
	}

	private JPanel getPanelWiedervorlageUndStatuswechsel() {
		if (this.jpnlWiedervorlageUndStatuswechselPanel == null) {
			this.jpnlWiedervorlageUndStatuswechselPanel = new JPanel();
			this.jpnlWiedervorlageUndStatuswechselPanel
					.setLayout(new BoxLayout(this.jpnlWiedervorlageUndStatuswechselPanel, BoxLayout.X_AXIS));
			this.jpnlWiedervorlageUndStatuswechselPanel.add(this.getCheckBoxWiedervorlage(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalStrut(20));
			this.jpnlWiedervorlageUndStatuswechselPanel.add(this.getDateChooserWiederVorlage(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalStrut(20));
			this.jpnlWiedervorlageUndStatuswechselPanel
					.add(this.getCheckBoxAutomatischerStatuswechsel(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalStrut(20));
			this.jpnlWiedervorlageUndStatuswechselPanel.add(this.getLabelStatuswechsel(), null);
			this.jpnlWiedervorlageUndStatuswechselPanel.add(Box.createHorizontalGlue());
		}
		return this.jpnlWiedervorlageUndStatuswechselPanel;
	}

	private JSplitPane getSplitPaneSplitter() {
		if (this.jsplpSplitter == null) {
			this.jsplpSplitter = new JSplitPane();
			this.jsplpSplitter.setDividerSize(4);
			this.jsplpSplitter.setDividerLocation(340);
			this.jsplpSplitter.setLeftComponent(this.getScrollPaneVorlage());
			this.jsplpSplitter.setRightComponent(this.getScrollPaneFreitextScroller());
		}
		return this.jsplpSplitter;
	}

	private JScrollPane getScrollPaneVersandformat() {
		if (this.jspVersandformatScroller == null) {
			this.jspVersandformatScroller = new JScrollPane();
			this.jspVersandformatScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			this.jspVersandformatScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
			this.jspVersandformatScroller.setViewportView(this.getListBoxVersandformat());
			this.jspVersandformatScroller.setMinimumSize(new Dimension(200, 120));
			this.jspVersandformatScroller.setPreferredSize(new Dimension(200, 150));
		}
		return this.jspVersandformatScroller;
	}

	private JScrollPane getScrollPaneAnschrift() {
		if (this.jspAnschriftScroller == null) {
			this.jspAnschriftScroller = new JScrollPane();
			this.jspAnschriftScroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			this.jspAnschriftScroller.setViewportView(this.getTextAreaAnschrift());
			this.jspAnschriftScroller.setMinimumSize(new Dimension(238, 80));
			this.jspAnschriftScroller.setPreferredSize(new Dimension(238, 100));
			this.jspAnschriftScroller.setMaximumSize(new Dimension(238, 100));
		}
		return this.jspAnschriftScroller;
	}

	private JScrollPane getScrollPaneFreitextScroller() {
		if (this.jspFreitextScroller == null) {
			this.jspFreitextScroller = new JScrollPane();
			this.jspFreitextScroller.setViewportView(this.getTableFreitext());
			this.jspFreitextScroller.setBorder(BorderFactory.createTitledBorder(null, "Freitext",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
			this.jspFreitextScroller.getViewport().addComponentListener(this);
		}
		return this.jspFreitextScroller;
	}

	private JScrollPane getScrollPaneVorlage() {
		if (this.jspVorlageScroller == null) {
			this.jspVorlageScroller = new JScrollPane();
			this.jspVorlageScroller.setViewportView(this.getTreeVorlage());
			this.jspVorlageScroller.setBorder(BorderFactory.createTitledBorder(null, "Vorlage",
					TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, null));
		}
		return this.jspVorlageScroller;
	}

	private JTextArea getTextAreaAnschrift() {
		if (this.jtaAnschrift == null) {

			this.jtaAnschrift = new JTextArea();
			this.jtaAnschrift.setColumns(20);
			this.jtaAnschrift.setPreferredSize(new Dimension(210, 120));
			this.jtaAnschrift.setRows(1);
		}
		return this.jtaAnschrift;
	}

	private JTable getTableFreitext() {
		if (this.jtabFreitextTabelle == null) {
			this.jtabFreitextTabelle = new ExtendedTable();
			this.jtabFreitextTabelle.setName("FreitextTabelle");
			this.jtabFreitextTabelle.setModel(this.getTableModelFreitext());
			this.jtabFreitextTabelle.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			this.jtabFreitextTabelle.setAutoCol(0, true);
			this.jtabFreitextTabelle.setAutomaticWidth(true);
			this.jtabFreitextTabelle.setCollapseToWidth(true);
		}
		return this.jtabFreitextTabelle;
	}

	private TextFelderTableModel getTableModelFreitext() {
		if (this.mFreitextModel == null) {
			this.mFreitextModel = new TextFelderTableModel();
		}
		return this.mFreitextModel;
	}

	private JTree getTreeVorlage() {
		if (this.jtreeVorlageBaum == null) {
			this.jtreeVorlageBaum = new JTree();
			this.jtreeVorlageBaum.setName("VorlagenBaum");
			this.jtreeVorlageBaum.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

			this.mTSListener = new TreeSelectionListener() {

				@Override
				public void valueChanged(TreeSelectionEvent e) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode) SchriftwechselPanel.this.jtreeVorlageBaum
							.getLastSelectedPathComponent();

					/* if nothing is selected */
					if (node == null) {
						return;
					}

					/* react only on leafs */
					if (node.isLeaf()) {
						/* speichere den anzuzeigenden Tabellentext */
						SchriftwechselPanel.this.setTableData(node, -1);

						long id = ((TreeLeafStruct) node.getUserObject()).ID;

						Standardschreiben leafSchreiben = SchriftwechselPanel.this.getStandardschreibenById(id);
						int liWiedervorlage = 0;

						// Statuswechsel
						SchriftwechselPanel.this.mStatuswechselDataContainer = new StatuswechselDataContainer();
						if (leafSchreiben != null) {
							liWiedervorlage = (int) leafSchreiben.getWiedervorlage();
							SchriftwechselPanel.this.mStatuswechselDataContainer.automatischerStatuswechsel = //
									leafSchreiben.isAutomatischerStatuswechsel();
							SchriftwechselPanel.this.mStatuswechselDataContainer.label = //
									leafSchreiben.getStatus() == null ? ""
											: StTabCache.gStatus.getStatusText(leafSchreiben.getStatus());
							SchriftwechselPanel.this.mStatuswechselDataContainer.status = //
									leafSchreiben.getStatus() == null ? -1 : leafSchreiben.getStatus();

							SchriftwechselPanel.this.getCheckBoxAusschlussOhneWeitereKosten()
									.setSelected(leafSchreiben.isAusschlussAbrechnungOhneWeitereKosten());
						} else {
							SchriftwechselPanel.this.getCheckBoxAusschlussOhneWeitereKosten().setSelected(false);
						}

						// Wiedervorlage
						SchriftwechselPanel.this.setWiedervorlage(liWiedervorlage);
						SchriftwechselPanel.this.setStatuswechselInformationen(SchriftwechselPanel.this.mStatuswechselDataContainer);

						/* merke den Namen der gewählten Vorlage */
						SchriftwechselPanel.this.msCurrentSelectedDoc = node.getUserObject().toString();

						if (SchriftwechselPanel.this.msCurrentSelectedDoc.indexOf("Abschlussrechnung") < 0
								&& SchriftwechselPanel.this.msCurrentSelectedDoc.indexOf("Zwischenabrechnung") < 0) {
							SchriftwechselPanel.this.mbIsSAB = false;
						} else {
							SchriftwechselPanel.this.mbIsSAB = true;
						}

						SchriftwechselPanel.this.mbARCalculated = false;
						SchriftwechselPanel.this.mbTRCalculated = false;

						SchriftwechselPanel.this.activateForDocuments(true);
					} else {
						SchriftwechselPanel.this.setWiedervorlage(Integer.MIN_VALUE);
						SchriftwechselPanel.this.activateForDocuments(false);
					}
				}
			};
			this.jtreeVorlageBaum.addTreeSelectionListener(this.mTSListener);
		}
		return this.jtreeVorlageBaum;
	}

	private void activateForDocuments(boolean b) {
		this.jchkArchivieren.setEnabled(b);
		this.jchkWiedervorlage.setEnabled(b);
		this.jbtnVorschau.setEnabled(b);
	}

	/**
	 * Sucht das Standardschreiben mit der angegebenen ID
	 *
	 * @param vlID ID des Standardschreibens
	 * @return das gefundene Standardschreiben oder null
	 */
	private Standardschreiben getStandardschreibenById(long vlID) {
		Standardschreiben lVl = null;
		for (Standardschreiben standardschreiben : EreignisUtil.getStandardschreiben()) {
			if (standardschreiben.getID() == vlID) {
				lVl = standardschreiben;
				break;
			}
		}

		return lVl;
	}

	private DefaultListModel<String> getVersandModel() {
		if (this.mVersandModel == null) {
			this.mVersandModel = new DefaultListModel<>();
		}
		return this.mVersandModel;
	}

	@Override
	public void startKeyAction(String rsActionString) {
		if (rsActionString.equalsIgnoreCase("Key search")) {
			ActionEvent lAE = new ActionEvent(this.jbtnAbsenden, 1, "Absenden");
			this.actionPerformed(lAE);
		}
	}

	private JTextField getTextFieldEmail() {
		if (this.jtfEmail == null) {
			this.jtfEmail = new JTextField();
		}
		return this.jtfEmail;
	}

	private JTextField getTextFieldFax() {
		if (this.jtfFax == null) {
			this.jtfFax = new JTextField();
		}
		return this.jtfFax;
	}

	public void setAutoAkte(Akte rAkte) {
		mAutoAkte = rAkte;
	}

	public void setRecentLongText(String rsText) {
		this.msRecentLongText = rsText;
	}

	/**
	 * Getter für den zwischengespeicherten Langtext
	 *
	 * @return der zuletzt gesetzte Langtext
	 */
	public String getRecentLongText() {
		return this.msRecentLongText;
	}

	@Override
	public void setReadOnly(boolean vbReadOnly) {
		this.jbtnVorschau.setEnabled(!vbReadOnly);
	}

	public boolean isVorschauArchiviert() {
		return this.mbVorschauArchiviert;
	}
}
