package com.calvalia.client.aia.gui.general.controls;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.container.AIADialog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.masken.akte.SchriftwechselPanel;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.AbstractCellEditor;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellEditor;

/**
 * Eingabe von Langtexten oder Auswahlfeldern (RadioButtons / Checkboxen) in einer Tabellenzelle
 * ueber einen eigenen Dialog.<br>
 * 
 */
public class LongTextCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener, KeyListener
{

  public static final int giK_Typ_Text = 0;
  public static final int giK_Typ_Radio = 1;
  public static final int giK_Typ_Check = 2;
  private static int mCounter = 0;
  private static final long serialVersionUID = 1L;
  private ArrayList<JToggleButton> mAuswahlButtons = null;
  private Box jBox = null;
  private JButton jbtnCancel = null;
  /** Hier wird der Langtext mit OK uebernommen */
  private JButton jbtnOK = null;
  private SchriftwechselPanel mMyPanel = null;
  private int miNumber;

  public LongTextCellEditor(SchriftwechselPanel rPanel, int viTyp)
  {
    super();
    mMyPanel = rPanel;
    miTyp = viTyp;
    // The counter is static and shared by all instances. It only numbers the log output.
    miNumber = ++LongTextCellEditor.mCounter;
    AIALog.guilog.debug("LongTextCellEditor Nr." + miNumber);
    // Eingabe von Langtexten
    jspScrollPane = new JScrollPane();
    jbtnOK = new JButton("OK");
    jbtnCancel = new JButton("Abbrechen");
    jBox = new Box(BoxLayout.X_AXIS);
    jBox.add(Box.createHorizontalGlue());
    jBox.add(jbtnOK);
    jBox.add(Box.createHorizontalStrut(5));
    jBox.add(jbtnCancel);
    jBox.add(Box.createHorizontalStrut(10));
    jbtnCellButton = new JButton("");
    // Die Button sind nicht zu sehen
    jbtnCellButton.setOpaque(false);
    mCellPosition = new Rectangle(0, 0, 0, 0);
    jpLayeredPanel = new AIAPanel();
    // Border muessen als zusammengesetzter Border gemacht werden
    jpLayeredPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.RAISED), new BevelBorder(BevelBorder.LOWERED)));
    jpLayeredPanel.setLayout(new BorderLayout());
    jpLayeredPanel.add(jspScrollPane, BorderLayout.CENTER);
    jpLayeredPanel.add(jBox, BorderLayout.SOUTH);
    jDialog = new AIADialog(MainFrame.getInstance(), "Texteingabe", "Geben Sie den Langtext ein", jpLayeredPanel);
    jDialog.setWizardTitle(true);
    jDialog.setName("LangTextEingabe");
    jDialog.setDimFactor(0.9, 0.3);
    jDialog.setButtonLeiste(null);
    // Listener einhaengen
    jbtnOK.addActionListener(this);
    jbtnCancel.addActionListener(this);
    jbtnCellButton.addActionListener(this);
    jpLayeredPanel.addKeyListener(this);
    // Mnemonics setzen
    jbtnOK.setMnemonic(KeyEvent.VK_O);
    jbtnCancel.setMnemonic(KeyEvent.VK_A);
    // Dies ist erst mal nur der Inhalt
    switch (viTyp)
    {
      case giK_Typ_Text:
        lInnerComp = getInnerText();
        break;
      case giK_Typ_Radio:
        lInnerComp = getInnerButtons();
        break;
      case giK_Typ_Check:
        lInnerComp = getInnerButtons();
        break;
      default:
        InkaClientUtil.showErrorMessage("Falscher Aufruf des Dialogs LongTextCellEditor.");
        break;
    }
    jspScrollPane.getViewport().add(lInnerComp);
  }

  private JComponent getInnerButtons()
  {
    mAuswahlButtons = new ArrayList<JToggleButton>();
    // Button types get no bevel border on the panel.
    jpLayeredPanel.setBorder(null);
    // One column with any number of rows, one row per choice.
    JComponent lComp = new JPanel(new GridLayout(0, 1));
    return lComp;
  }

  private JComponent getInnerText()
  {
    // 40 rows and 5 columns. The width comes from the scroll pane, and lines wrap at word
    // boundaries.
    JTextArea lArea = new JTextArea(40, 5);
    lArea.setLineWrap(true);
    lArea.setWrapStyleWord(true);
    lArea.addKeyListener(this);
    return lArea;
  }

  public Object getCellEditorValue()
  {
    return msValue;
  }

  public Component getTableCellEditorComponent(JTable rTable, Object rValue, boolean vbSelected, int viRow, int viCol)
  {
    AIALog.gTablelog.debug("getTableCellEditorComponent" + rValue);
    // Returns an invisible button instead of an editor: clicking it opens the input dialog. The
    // stored value is the cell content; a null cell value is not allowed here.
    msValue = rValue.toString();
    // The cell rectangle is converted into layered-pane coordinates. It is only used when the
    // input panel is shown in the layered pane instead of the dialog.
    mCellPosition = rTable.getCellRect(viRow, viCol, false);
    // Die Position muss relativ zum JFrame genommen werden, da das Layered Panel zum MainFrame gehoert
    JLayeredPane lLP = MainFrame.getInstance().getLayeredPane();
    Point lP = SwingUtilities.convertPoint(rTable, mCellPosition.x, mCellPosition.y, lLP);
    mCellPosition.x = lP.x;
    mCellPosition.y = lP.y;
    return jbtnCellButton;
  }

  /**
   * Listener fuer OK, Abbrechen und den Zellen-Button;
   * <li> OK uebernimmt den Wert und beendet die Bearbeitung;
   * <li> Abbrechen beendet die Bearbeitung ohne Uebernahme;
   * <li> Der Zellen-Button oeffnet den Eingabedialog;
   * 
   * @param rEvent ActionEvent
   */
  public void actionPerformed(ActionEvent rEvent)
  {
    if (rEvent.getSource() instanceof JButton)
    {
      AIALog.gEventlog.debug("Tablecellevent: " + ((JButton) rEvent.getSource()).getText());
    }
    else
    {
      AIALog.gEventlog.debug("Tablecellevent: " + rEvent.toString());
    }
    JLayeredPane lLP = MainFrame.getInstance().getLayeredPane();
    if (rEvent.getSource() == jbtnOK)
    {
      // Den aktuellen Wert uebertragen in den Wert der Tabelle
      msValue = getValue();
      if (jDialog != null)
      {
        jDialog.setVisible(false);
      }
      else
      {
        jpLayeredPanel.setVisible(false);
        lLP.remove(jpLayeredPanel);
      }
      if (miTyp == giK_Typ_Text)
      {
        mMyPanel.setRecentLongText(getValue());
      }
      fireEditingStopped();
    }
    if (rEvent.getSource() == jbtnCancel)
    {
      if (jDialog != null)
      {
        jDialog.setVisible(false);
      }
      else
      {
        jpLayeredPanel.setVisible(false);
        lLP.remove(jpLayeredPanel);
      }
      // Cancel also stops editing rather than cancelling it. The table gets msValue back
      // unchanged, which still holds the value taken in getTableCellEditorComponent.
      fireEditingStopped();
    }
    if (rEvent.getSource() == jbtnCellButton)
    {
      // Wenn Langtext und Inhalt leer, dann Vorgaenger uebernehmen: Voreinstellung
      if (miTyp == giK_Typ_Text)
      {
        // This checks the text area's current content. The same area is reused for every edit, so
        // the previous text is only taken over when the area is empty.
        if (getValue() == null || getValue().length() == 0)
        {
          // Es wurde kein Wert uebergeben
          setValue(mMyPanel.getRecentLongText());
        }
      }
      if (jDialog != null)
      {
        jDialog.setLocationRelativeTo(MainFrame.getInstance());
        // Modal, so setVisible blocks until OK, Abbrechen or Escape hides the dialog.
        jDialog.setModal(true);
        jDialog.setVisible(true);
      }
      else
      {
        jpLayeredPanel.setLocation(mCellPosition.x, mCellPosition.y);
        jpLayeredPanel.setSize(mCellPosition.width, 200);
        lLP.setLayer(jpLayeredPanel, JLayeredPane.PALETTE_LAYER.intValue());
        lLP.add(jpLayeredPanel);
        jpLayeredPanel.setVisible(true);
      }
      initInner();
    }
  }

  private void initInner()
  {
    if (lInnerComp instanceof JTextArea)
    {
      ((JTextArea) lInnerComp).selectAll();
      ((JTextArea) lInnerComp).grabFocus();
    }
  }

  public void setValue(String rsValue)
  {
    String[] laValues = null;
    switch (miTyp)
    {
      case giK_Typ_Text:
        ((JTextArea) lInnerComp).setText(rsValue);
        break;
      case giK_Typ_Radio:
        // Alle Buttons entfernen
        lInnerComp.removeAll();
        mAuswahlButtons.clear();
        // Gruppierung auf die Buttons
        ButtonGroup lGroup = new ButtonGroup();
        // rsValue must yield at least one token, because index 0 is read as the heading. The
        // buttons are rebuilt from scratch on every call.
        laValues = valueTokenizer(rsValue);
        // 0: Ueberschrift:
        jDialog.setMessage(laValues[0]);
        for (int i = 1; i < laValues.length; i++)
        {
          JPanel lPanel = new JPanel(new BorderLayout());
          JRadioButton lButton = new JRadioButton(laValues[i]);
          // Beim ersten Button ist dieser gedrueckt
          if (i == 1)
          {
            lButton.setSelected(true);
          }
          lPanel.add(BorderLayout.CENTER, lButton);
          lInnerComp.add(lPanel);
          lButton.setBackground(InkaClientProperties.getColor("farben.AIAColorWhite"));
          lGroup.add(lButton);
          // Button in Hilfs-ArrayList
          mAuswahlButtons.add(lButton);
        }
        break;
      case giK_Typ_Check:
        // Alle Buttons entfernen
        lInnerComp.removeAll();
        mAuswahlButtons.clear();
        laValues = valueTokenizer(rsValue);
        jDialog.setMessage(laValues[0]);
        for (int i = 1; i < laValues.length; i++)
        {
          JPanel lPanel = new JPanel(new BorderLayout());
          JCheckBox lButton = new JCheckBox(laValues[i]);
          lPanel.add(BorderLayout.CENTER, lButton);
          lInnerComp.add(lPanel);
          lButton.setBackground(InkaClientProperties.getColor("farben.AIAColorWhite"));
          mAuswahlButtons.add(lButton);
        }
        break;
    }
  }

  public String getValue()
  {
    StringBuffer lsReturn = new StringBuffer();
    switch (miTyp)
    {
      case giK_Typ_Text:
        lsReturn.append(((JTextArea) lInnerComp).getText());
        break;
      case giK_Typ_Radio:
      case giK_Typ_Check:
        for (Iterator<JToggleButton> iter = mAuswahlButtons.iterator(); iter.hasNext();)
        {
          JToggleButton element = iter.next();
          if (element.isSelected())
          {
            // Selected texts are joined without a separator. For example, check boxes "Ja" and
            // "Nein" both selected give "JaNein".
            lsReturn.append(element.getText());
          }
        }
        break;
    }
    return lsReturn.toString();
  }

  /**
   * ESCAPE ohne Uebernahme der Daten
   */
  public void keyPressed(KeyEvent rEvent)
  {
    // Escape behandeln, wie Cancel-Button
    if (rEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
    {
      // Cancel schicken
      ActionEvent lAE = new ActionEvent(jbtnCancel, 1, "ESC pressed");
      actionPerformed(lAE);
    }
  }
  public void keyReleased(KeyEvent rEvent)
  {
  }
  public void keyTyped(KeyEvent rEvent)
  {
  }

  /*
   * Nur fuer Radiobutton oder Checkbox: Die getrennten Items uebernehmen;
   * <li> Eingabe: String, Items durch "|" getrennt, jeweils der Teil nach ";" wird genommen
   * <li> Ausgabe: Array:
   * <li> aListItems[i]: ein einzelner Button / eine einzelne Checkbox
   * Siehe Nutzung!
   * 
   * @param rsValue
   * @return Array mit den Items
   */
  private String[] valueTokenizer(String rsValue)
  {
    ArrayList<String> lItems = new ArrayList<String>();
    StringTokenizer lST = new StringTokenizer(rsValue, "|");
    // Nachfolger / Token
    String lsActToken = null;
    // Teil rechts vom Semikolon
    String lsRechts;
    while (lST.hasMoreTokens())
    {
      lsActToken = lST.nextToken();
      // Das erste Token wird wohl die Ueberschrift sein!
      lsRechts = lsActToken.substring(lsActToken.indexOf(';') + 1);
      lItems.add(lsRechts);
    }
    return lItems.toArray(new String[0]);
  }

  private JButton jbtnCellButton = null;
  private AIAPanel jpLayeredPanel = null;
  private JScrollPane jspScrollPane = null;
  private Rectangle mCellPosition = null;
  private String msValue = null;
  /** Dieser innere Komponente wird im scrollpane eingepackt und kann immer wieder neu montiert werden */
  private JComponent lInnerComp = null;
  /** Dialog mit Scrollbars und Buttons */
  private AIADialog jDialog = null;
  /** Typ der Darstellung: Text, Radio oder Check */
  private int miTyp;

  public void setTitle(String rsText)
  {
    // Does nothing when there is no dialog.
    if (jDialog != null)
    {
      jDialog.setMessage(rsText);
    }
  }
}
