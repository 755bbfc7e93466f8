package com.calvalia.client.aia.gui.general.tabelle;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.BevelArrowIcon;
import com.calvalia.client.aia.gui.general.ExcelAdapter;
import com.calvalia.client.aia.gui.general.NeedsCleaning;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.Hashtable;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

/**
 * Diese Klasse erweitert eine JTable, vor allem in den Punkten<br>
 * <li>Anpassung an den Inhalt<br>
 * <li>Farbe des TableHeader veraendern<br>
 * und vielen anderen Dingen.
 */
public class ExtendedTable extends JTable implements FocusListener, MouseListener, KeyListener,
		NeedsCleaning {
  private static final long serialVersionUID = 1L;

  public static enum CopyAndPasteRowMode {
    /**
     * Kopiert die selektierten Zeilen in die Zwischenablage.
     */
    SELECTION,

    /**
     * Kopiert alle vorhandenen Zeilen in die Zwischenablage.
     */
    ALL;
  }

  public boolean																								mbIsDebug					= false;
  private boolean[]																							mabAutoCols;
  private boolean[]																							mabHeaderCols;
  private int[]																									maiColAlignment;
  private String[]																							masAlternateStrings;
  private int[]																									maiHeaderBreiten	= null;
  private boolean																								mbAutoEdit				= false;
  private boolean																								mbAutomaticWidth	= false;
  private boolean																								mbCollapseToWidth	= false;

  private TableCellEditor[][]																		mCellEditoren			= new TableCellEditor[0][0];
  private TableCellRenderer[][]																	mCellRenderer			= new TableCellRenderer[0][0];

  private int																										miSelCol					= -1;
  private int																										miSelSortCol			= -1;
  private NewHeaderCellRenderer																	mNewHeaderCellRenderer = new NewHeaderCellRenderer();
  private ExcelAdapter																					mExcelAdapterCopy	= null;
  private int																										miStandardMinimumBreite	= 0;
  private static int																						miIconWidth				= 11;

  private boolean																								mbIsReadOnly;

  private Component																							mNextFocus				= null;
  private boolean																								mbAusgezogen;
  private boolean																								RowTooTip					= false;
  private boolean																								mbEditable				= true;
  private boolean																								dynamicRowHeight	= false;

  public ExtendedTable() {
    super();
    addMouseListener(this);
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    getTableHeader().setReorderingAllowed(false);

    ToolTipManager lTTM = ToolTipManager.sharedInstance();
    // The dismiss delay is set on the shared ToolTipManager. It therefore applies to every tooltip
    // in the application, not just this table: 60000 ms = 60 s.
    lTTM.setDismissDelay(60000);

    tableHeader.setDefaultRenderer(mNewHeaderCellRenderer);
    tableHeader.addMouseListener(this);

    // Assigns the protected field directly, so no property change event is fired.
    selectionBackground = InkaClientProperties.getColor("farben.AIAColorHighLight");
    // Runs after super(), because it works on the default editors that JTable creates there.
    setupEditors(true);
    setupKeys();
    // Needed so requestFocus(int, int) can move keyboard focus into the editor component.
    setSurrendersFocusOnKeystroke(true);
    addKeyListener(this);
  }

	public void cleanUp() {
		// Order matters: the model is cleaned first, then every listener this table registered is
		// removed. The table is detached from its parent last.
		if (getModel() != null && getModel() instanceof NeedsCleaning) {
			((NeedsCleaning) getModel()).cleanUp();
		}

		// alle Listener entfernen
		setupEditors(false);

		PropertyChangeListener[] laListener = this.getPropertyChangeListeners();
		for (int i = 0; i < laListener.length; i++) {
			removePropertyChangeListener(laListener[i]);
		}

		mExcelAdapterCopy = null;
		mNextFocus = null;
		tableHeader.removeMouseListener(this);
		removeMouseListener(this);
		removeKeyListener(this);
		getSelectionModel().removeListSelectionListener(this);

		resetEditoren();
		resetRenderer();

		if (getParent() != null) {
			getParent().remove(this);
		}

		removeNotify();
	}

  public String getDebugString() {
    StringBuffer lsDebug = new StringBuffer(
        "-----------------------\nHeader: ");

    if (maiHeaderBreiten == null) {
      lsDebug.append("<null>");
    } else {
      for (int i = 0; i < maiHeaderBreiten.length; i++) {
        lsDebug.append(maiHeaderBreiten[i]).append(", ");
      }
    }
    lsDebug.append("\nColumns: ");
    for (int i = 0; i < columnModel.getColumnCount(); i++) {
      lsDebug.append(columnModel.getColumn(i).getWidth()).append(", ");
    }
    lsDebug.append("\n-----------------------\n");

    return lsDebug.toString();
  }

  private void setupKeys() {
    // CTRL-C CopyPaste Funktionalitaet
    mExcelAdapterCopy = new ExcelAdapter(this);
    activateCopyAndPasteAction(mExcelAdapterCopy);
  }

  /**
   * Aktiviert die Funktion, den aktuellen Inhalt der Tabelle in die Zwischenablage zu kopieren.
   * 
   * @param copyAndPasteAction die neue Aktion.
   */
  private void activateCopyAndPasteAction(ExcelAdapter copyAndPasteAction) {
    // Overrides JTable's own ctrl C binding in the focused input map with the Excel adapter.
    getInputMap().put(KeyStroke.getKeyStroke("ctrl C"), "copyToClipBoard");
    getActionMap().put("copyToClipBoard", copyAndPasteAction);
  }

  public void setAutoCol(int viCol, boolean vbAuto) {
    // Indices beyond the current column count are ignored silently.
    if (viCol >= getAutoCols().length) {
      return;
    }
    getAutoCols()[viCol] = vbAuto;
  }

  public void setAutoEdit(boolean vbAutoEdit) {
    mbAutoEdit = vbAutoEdit;
    // JTable ist selbst bereits als Listener registriert, genau einmal registriert lassen
    getSelectionModel().removeListSelectionListener(this);
    getSelectionModel().addListSelectionListener(this);
  }

  public boolean isAutoEdit() {
    return mbAutoEdit;
  }

  public void setAutomaticWidth(boolean vbAutomaticWidth) {
    mbAutomaticWidth = vbAutomaticWidth;
    if (vbAutomaticWidth) {
      // Auto resize is switched off so the computed widths are kept. Otherwise JTable would
      // redistribute them to fit the viewport.
      setAutoResizeMode(AUTO_RESIZE_OFF);
    } else {
      setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
    }
  }

  public boolean isAutomaticWidth() {
    return mbAutomaticWidth;
  }

  /**
   * Verbreitert die Spalten, so dass die Breite der Tabelle reicht.<br>
   * Hat nur Effekt, wenn nicht alle Spalten AUTO-Spalten sind.<br>
   * <b>ACHTUNG:</b> Damit dies klappt, muss die Tabelle in einem<br>
   * <code>JScrollPane</code> stecken, das mit<br>
   * <code>JScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS)</code><br>
   * eingestellt werden ist.
   * @param lbCollapseToWidth
   */
  public void setCollapseToWidth(boolean lbCollapseToWidth) {
    mbCollapseToWidth = lbCollapseToWidth;
  }

  public boolean isCollapseToWidth() {
    return mbCollapseToWidth;
  }

  public void setHeaderCol(int col, boolean what) {
    if (col > getColumnCount()) {
      return;
    }
    if (mabHeaderCols == null) {
      mabHeaderCols = new boolean[getColumnCount()];
    }
    mabHeaderCols[col] = what;

    if (what) {
      getColumnModel().getColumn(col).setCellRenderer(
          tableHeader.getDefaultRenderer());
    } else {
      getColumnModel().getColumn(col).setCellRenderer(
          getDefaultRenderer(getModel().getColumnClass(col)));
    }
  }

  public void setColAlignment(int col, int what) {
    if (col > getColumnCount()) {
      return;
    }
    // The alignment array is created at first use with LEFT for every current column.
    createAlignmentArray();
    maiColAlignment[col] = what;
  }

  private void createAlignmentArray() {
    if (maiColAlignment == null) {
      maiColAlignment = new int[getColumnCount()];
      Arrays.fill(maiColAlignment, SwingConstants.LEFT);
    }
  }

  public boolean getIsAutoCol(int liCol) {
    return getAutoCols()[liCol];
  }

  public String getToolTipText(MouseEvent lEvent) {
    Object lObject = null;
    Point lPoint = lEvent.getPoint();

    int liCol = columnAtPoint(lPoint);
    int liRow = rowAtPoint(lPoint);
    if (liCol < 0 || liRow < 0) {
      return null;
    }

    TableModel lModel = getModel();
    // A sortable model is unwrapped to check for row tooltips. If the wrapped model implements
    // RowToolTip, row tooltips are used even when RowTooTip is false.
    boolean lbIsRowTooltip = RowTooTip && lModel instanceof RowToolTip;
    if (lModel instanceof SortableTableModel) {
      lbIsRowTooltip |= ((SortableTableModel) lModel).getModel() instanceof RowToolTip;
    }

    if (lbIsRowTooltip) {
      if (lModel instanceof SortableTableModel) {
        lObject = ((RowToolTip) ((SortableTableModel) lModel).getModel())
            .getRowToolTip(liRow);
      } else {
        lObject = ((RowToolTip) lModel).getRowToolTip(liRow);
      }
    } else {
      // Values are formatted for display: null and NaN become "--", numbers use the client decimal
      // format, dates the long date format, and booleans "Ja"/"Nein". An empty text gives no
      // tooltip at all.
      lObject = getValueAt(liRow, liCol);
      if (lObject == null) {
        lObject = "--";
      } else if (lObject instanceof Double) {
        if (((Double) lObject).isNaN()) {
          lObject = "--";
        } else {
          lObject = InkaClientUtil.getDecimalFormat(null, false).format(
              lObject);
        }
      } else if (lObject instanceof BigDecimal) {
        lObject = InkaClientUtil.getDecimalFormat(null, false).format(
            lObject);
      } else if (lObject instanceof Date) {
        lObject = DateFormat.getDateInstance(DateFormat.LONG)
            .format(lObject);
      } else if (lObject instanceof Boolean) {
        if (((Boolean) lObject).booleanValue()) {
          lObject = "Ja";
        } else {
          lObject = "Nein";
        }
      }
    }

    String lsReturn = null;
    if (lObject != null && !lObject.toString().equalsIgnoreCase("")) {
      String lsText = InkaClientUtil.toHTML(lObject.toString());
      // Als HTML mit fester Breite liefern
      lsReturn = InkaClientUtil.getFixedWidthText(lsText, 300);
    }

    return lsReturn;
  }

  /**
   * Passt die Breiten der Spalten an.<br>
   * <ul>
   * <li>Es wird die maximale Breite der Zellinhalte ermittelt.
   * <li>Der Spaltenheader wird ebenso betrachtet.<br>
   * Dies wird gemacht, wenn :<br>
   * <ul>
   * <li>Es wurde die automatische Breitenanpassung der Tabelle eingeschalten
   * mit <code>{@link ExtendedTable#setAutomaticWidth(boolean)}</code>
   * <li>nur die mittels <code>{@link ExtendedTable#setAutoCol(int, boolean)}</code>
   * auf <code>true</code> eingestellten Spalten werden verbreitert.
   * </ul>
   * <li>Alle nicht gesetzten AUTO-Spalten teilen sich den Rest der Tabellenbreite,
   * mindestens jedoch mit der minimalen Breite <br>
   * (siehe
   * <code>{@link ExtendedTable#setStandardMinimumBreite(int)}</code>).
   * </ul>
   * <b>ACHTUNG:</b> Damit dies klappt, muss die Tabelle in einem
   * <code>JScrollPane</code> stecken, das mit
   * <code>JScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS)</code>
   * eingestellt werden ist.
   * 
   * @see <code>{@link ExtendedTable#setCollapseToWidth(boolean)}</code> um auch
   *      bei zu viel Platz den gesamten Platz zu nutzen.
   */
  public void autoResizeColumns() {
    if (!mbAutomaticWidth) {
      return;
    }
    AIALog.gTablelog.debug("Resizing... " + getName());

    int liAnzahlRows = getRowCount();
    int liAnzahlCols = getColumnCount();
    int[] laiAutoWidth = new int[liAnzahlCols];
    int liGesamtWidth = 0;
    int liActWidth = 0;
    int liNotAutoCols = 0;

    StringBuffer lDebugText = new StringBuffer(10);

    Enumeration<TableColumn> lCols = columnModel.getColumns();
    Component lRenderComp = null;
    for (int liColCount = 0; lCols.hasMoreElements(); liColCount++) {
      TableColumn lActCol = lCols.nextElement();

      laiAutoWidth[liColCount] = getHeaderWidth(liColCount);

      // Nehme den Wert aus der Tabelle, wenn es ein Auto-Spalte ist
      if (getAutoCols()[liColCount]) {

        // Anzahl Zeilen durchlaufen
        for (int liRow = 0; liRow < liAnzahlRows; liRow++) {
          // Renderer und Werte holen, um die Breite zu ermitteln
          lRenderComp = getCellRenderer(liRow, liColCount).getTableCellRendererComponent(
              this, getValueAt(liRow, liColCount), false, false, liRow, liColCount);

          // Breite ermitteln
          int liWidth = 0;
          if (getValueAt(liRow, liColCount) != null) {
            // Width of one cell is 5 px plus the column margin, plus icon width + 4 + 10 for combo
            // columns, plus the text width. Example without combo: margin 1 and text 40 px give 5
            // + 1 + 40 = 46 px.
            liWidth = 5 + columnModel.getColumnMargin();

            // Pruefen, ob ein Combo-Pfeil gemalt wird,
            // dann muss die Icon-Breite plus 4 Pixel hinzugerechnet werden

            boolean lbIsCombo = false;
            TableCellEditor lEditor = getColumnModel().getColumn(liColCount).getCellEditor();

            // Nicht so gut, aber FIXME für nachher
            // -----------------
            if (lEditor != null
                && lEditor instanceof DefaultCellEditor
                && ((DefaultCellEditor) lEditor).getComponent() instanceof JComboBox) {
              lbIsCombo = true;
            }

            // Editor-Typen 4 und 5 werden ebenfalls mit Combo-Pfeil dargestellt
            if (lEditor != null
                && lEditor instanceof ExtendedCellEditor
                && (((ExtendedCellEditor) lEditor).getTyp() == 4 || ((ExtendedCellEditor) lEditor).getTyp() == 5)) {
              lbIsCombo = true;
            }
            // -----------------

            if (lbIsCombo) {
              liWidth += InkaClientProperties.gK_Icon_ComboPfeil.getIconWidth() + 4;
            }

            // Text ermitteln, egal ob Number mit speziellem Format oder
            // ob Normaler Text
            if (getCellRenderer(liRow, liColCount) instanceof SpecialCellRenderer) {
              liWidth += lRenderComp.getFontMetrics(lRenderComp.getFont()).stringWidth(
                  ((SpecialCellRenderer) getCellRenderer(liRow, liColCount)).format(
                      getValueAt(liRow, liColCount)));
            } else {
              if (masAlternateStrings != null
                  && masAlternateStrings[liColCount] != null) {
                liWidth += lRenderComp.getFontMetrics(lRenderComp.getFont()).stringWidth(
                    masAlternateStrings[liColCount]);
              } else {
                liWidth += lRenderComp.getFontMetrics(lRenderComp.getFont()).stringWidth(
                    getValueAt(liRow, liColCount).toString());
              }
            }
            // 10px puffer damit es besser aussieht
            if (lbIsCombo) {
              liWidth += 10;
            }
          }
          laiAutoWidth[liColCount] = Math.max(laiAutoWidth[liColCount], liWidth);

        }

        // Minimumbreite dranhaengen, wenn noetig
        // (Kolonne muss durch Aktion immer lesbar sein)
        // Wenn eine Tabelle ueberhaupt noch nicht dargestellt wurde
        // sind die RenderComp null, daher 0 ansetzen
        int liMinWidth = Math.max(
            InkaClientProperties.getInt("gui.TabellenMindestBreite"),
            lRenderComp == null ? 0 : getHeaderWidth(liColCount) + 10);

        liActWidth = Math.max(laiAutoWidth[liColCount], liMinWidth);

        // Das hier oben darf nur fuer die gesetzten Autospalten gemacht werden

        liGesamtWidth += liActWidth;
        setWidthKomplett(liActWidth, lActCol);

      } else {
        liNotAutoCols++;
      }

    } // if alle columns

    if (getParent() != null) {

      // Space left next to the auto columns, e.g. parent 600 px and auto columns 400 px leave 200
      // px. It can be negative, and then the standard minimum width takes over.
      int liPlatzUeber = getParent().getWidth() - liGesamtWidth;

      if (liNotAutoCols != 0) {

        // Shared equally by the non-auto columns, e.g. 200 px over 2 columns gives 100 px each. It
        // never goes below miStandardMinimumBreite.
        liActWidth = Math.max(liPlatzUeber / liNotAutoCols, miStandardMinimumBreite);
        lCols = columnModel.getColumns();
        for (int liColCount = 0; lCols.hasMoreElements(); liColCount++) {
          TableColumn lActCol = lCols.nextElement();

          if (!getAutoCols()[liColCount]) {
            // With collapse the width is set exactly. Otherwise columns only grow, and a wider
            // preferred width is kept.
            if (mbCollapseToWidth) {
              lActCol.setPreferredWidth(liActWidth);
            } else {
              lActCol.setPreferredWidth(Math.max(liActWidth, lActCol.getPreferredWidth()));
            }
          }

          lDebugText.append(' ').append(lActCol.getWidth()).append('/').append(
              laiAutoWidth[liColCount]).append('/').append(
              lActCol.getPreferredWidth());
        }
        lDebugText.append(" G").append(liGesamtWidth).append(",W").append(getWidth()).append(
            ",P").append(getParent().getWidth()).append('\t').append(toString());

        if (mbIsDebug) {
          AIALog.gTablelog.debug(lDebugText);
        }

      } else if (mbCollapseToWidth && liPlatzUeber > 0 && liAnzahlCols > 0) {

        // wenn alle Spalten automatisch gesetzt wurden, aber vom Platz her,
        // mehr Platz da waere, diesen noch mit addieren.
        int liProSpalte = liPlatzUeber / liAnzahlCols;
        for (int i = 0; i < liAnzahlCols; i++) {
          TableColumn lCol = getColumnModel().getColumn(i);

          int liNewWidth = lCol.getPreferredWidth() + liProSpalte;
          setWidthKomplett(liNewWidth, lCol);
        }
      }
    }
  }

  private void setWidthKomplett(int liActWidth, TableColumn lActCol) {
    // Lowers the minimum first. setPreferredWidth and setWidth clamp to the column's minimum, so a
    // narrower width would otherwise be lost.
    lActCol.setMinWidth(1);
    lActCol.setPreferredWidth(liActWidth);
    lActCol.setWidth(liActWidth);
  }

  public void focusGained(FocusEvent event) {
  }

  public void focusLost(FocusEvent lEvent) {
    // Temporary focus loss, e.g. to a popup or another window, must not commit the edit.
    if (lEvent.isTemporary()) {
      return;
    }
    // When a text editor really loses focus, its value is committed and the column widths are
    // recomputed for the new content.
    if (lEvent.getSource() instanceof JTextComponent && getCellEditor() != null) {
      // dann probiere zu uebernehmen ...
      getCellEditor().stopCellEditing();
      autoResizeColumns();
    }
  }

  /**
   * Hier wird ein Debug der Groessen gemacht, wenn <code>mbIsDebug</code>
   * gesetzt ist.
   */
  public void mouseClicked(MouseEvent event) {
    if (mbIsDebug) {
      AIALog.debugSizes(this, AIALog.gTablelog);
    }
  }

  public void mouseEntered(MouseEvent event) {
  }

  public void mouseExited(MouseEvent event) {
  }

  /**
   * Diese Methode wird nur für den TableHeader (das sind die Überschiften der Tabelle)
   * gebraucht und dient zum Marken des gewählten Sort Spaltenheaders.
   * 
   * Das Markieren wird im NewHeaderCellRenderer realisiert (siehe mNewHeaderCellRenderer).
   * 
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
   */
  public void mousePressed(MouseEvent e) {
    if (e.getSource() == tableHeader) {
      JTableHeader lHeader = getTableHeader();
      if (lHeader.getTable().getModel() instanceof SortableTableModel) {
        SortableTableModel lstm = (SortableTableModel) lHeader.getTable().getModel();

        // Jede Seite einzeln probieren. Manchmal treffe ich sonst genau den
        // Schnittpunkt :-(
        Point lLinks = new Point(e.getPoint());
        Point lRechts = new Point(e.getPoint());
        lLinks.x += 5;
        lRechts.x -= 5;
        int lColLinks = lHeader.columnAtPoint(lLinks);
        int lColRechts = lHeader.columnAtPoint(lRechts);

        AIALog.gTablelog.debug(lLinks.x + "<->" + lRechts.x + " | " + lColLinks
            + "==" + lColRechts);
        if (lColLinks == lColRechts) {
          miSelCol = lColLinks;
          // miSelCol is the view index and is used as the key for the arrow state. miSelSortCol is
          // the model index and is what the model sorts by.
          miSelSortCol = lHeader.getTable().convertColumnIndexToModel(
              miSelCol);
          if (miSelSortCol == -1) {
            return;
          }

          if (lstm.isColSortable(miSelSortCol)) {
            mNewHeaderCellRenderer.setPressedColumn(miSelSortCol);
            lHeader.repaint();

            // aktuelle CellEditoren zuerst beenden.
            // (hat sich der Anwender für die Sortierung entschlossen
            // wird nicht erst nach den Gueltigkeiten der Eingaben geschaut.)
            if (lHeader.getTable().isEditing()) {
              // The editor's verdict is ignored here. Sorting goes ahead even if the edited value
              // is rejected.
              lHeader.getTable().getCellEditor().stopCellEditing();
            }
          }
        }
      }
    }
  }

  /**
   * Diese Methode wird nur für den TableHeader (das sind die Überschiften der Tabelle)
   * gebraucht und dient zum Marken des gewählten Sort Spaltenheaders.
   * 
   * Das Markieren wird im NewHeaderCellRenderer realisiert (siehe mNewHeaderCellRenderer).
   * 
   * {@inheritDoc}
   * 
   * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
   */
  public void mouseReleased(MouseEvent e) {
    if (e.getSource() == tableHeader) {
      JTableHeader lHeader = getTableHeader();
      if (lHeader.getTable().getModel() instanceof SortableTableModel) {
        // Jede Seite einzeln probieren. Manchmal treffe ich sonst genau den
        // Schnittpunkt :-(
        Point lLinks = new Point(e.getPoint());
        Point lRechts = new Point(e.getPoint());
        lLinks.x += 5;
        lRechts.x -= 5;
        int lColLinks = lHeader.columnAtPoint(lLinks);
        int lColRechts = lHeader.columnAtPoint(lRechts);

        if (lColLinks == lColRechts) {
          int liCol = lColLinks;
          // Releasing over a different column than the one pressed cancels the sort. The pressed
          // look is removed and the arrow is reset to the model's current sort column.
          if (liCol != miSelCol) {
            mNewHeaderCellRenderer.setPressedColumn(-1);
            setSortedColumnHeader();
            lHeader.repaint();
            // wenn auf eine andere Spalte geklickt wurde wird nur der Pfeil
            // verschoben

            return;
          }
          if (miSelSortCol == -1) {
            return;
          }

          SortableTableModel lstm = (SortableTableModel) lHeader.getTable().getModel();
          if (lstm.isColSortable(miSelSortCol)) {
            // Sortierung ausführen
            mNewHeaderCellRenderer.setSelectedColumn(miSelCol);
            lHeader.repaint();

            // Sort Ausführen
            lstm.sortByColumn(miSelSortCol, mNewHeaderCellRenderer.getState(
                miSelCol));
            lstm.fireTableDataChanged();
            // ---------------------------------------------------------------

            mNewHeaderCellRenderer.setPressedColumn(-1);
            lHeader.repaint();

          } // sortable
        } // gleiche Spalten am Anfang und Ende?
      } // Model auch vom Typ sortable
    } // Quelle des Ereignisses ist der Header
  }

  /**
   * Diese Methode wird nur für den TableHeader (das sind die Überschiften der Tabelle)
   * gebraucht und dient zum Marken des gewählten Sort Spaltenheaders.
   * 
   * Das Markieren wird im NewHeaderCellRenderer realisiert (siehe mNewHeaderCellRenderer).
   */
  private void setSortedColumnHeader() {
    // Finden des Header der Sortierten Spalte, denn der gewählte Spaltenheader
    // muss nicht auf eine Sortierung hinweisen, da man die anderen Spalten
    // jetzt trotzdem sortieren kann
    SortableTableModel stm = (SortableTableModel) getModel();
    int lnColIndex = convertColumnIndexToView(stm.getSortColumn());

    // Umsetzen der im SortableTableModel gesetzten Werte in den TableHeader
    // atm viele if else konstrukte - muss schöner, wenn hier weitere Sortier
    // Methoden hinzukommen
    if (lnColIndex > -1) {
      TableColumn lcolSort = getColumnModel().getColumn(lnColIndex);
      // Only a column with its own header renderer gets its arrow adjusted. A column that uses the
      // shared default renderer (getHeaderRenderer returns null) is left unchanged.
      NewHeaderCellRenderer lRenderer = (NewHeaderCellRenderer) lcolSort.getHeaderRenderer();
      if (lRenderer != null && stm.getSortOrder() != lRenderer.getState(lnColIndex)) {
        // Steps the header arrow until it matches the model's sort order. setSelectedColumn cycles
        // none to DOWN to UP to DOWN, so from NONE one call gives DOWN and two calls give UP. From
        // DOWN or UP one call flips the arrow, and -1 clears every arrow.
        switch (lRenderer.getState(lnColIndex)) {
        case NewHeaderCellRenderer.NONE:
          if (stm.getSortOrder() == NewHeaderCellRenderer.DOWN) {
            lRenderer.setSelectedColumn(lnColIndex);
          } else {
            lRenderer.setSelectedColumn(lnColIndex);
            lRenderer.setSelectedColumn(lnColIndex);
          }
          break;
        case NewHeaderCellRenderer.DOWN:
          if (stm.getSortOrder() == NewHeaderCellRenderer.UP) {
            lRenderer.setSelectedColumn(lnColIndex);
          } else {
            lRenderer.setSelectedColumn(-1);
          }
          break;
        case NewHeaderCellRenderer.UP:
          if (stm.getSortOrder() == NewHeaderCellRenderer.DOWN) {
            lRenderer.setSelectedColumn(lnColIndex);
          } else {
            lRenderer.setSelectedColumn(-1);
          }
          break;
        default:
          break;
        }
      }
    }
  }

  public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
    // A per-cell renderer from setOwnCellRenderer replaces the one JTable chose.
    renderer = getOwnCellRenderer(row, col) == null ? renderer : getOwnCellRenderer(
        row, col);

    Component lComp = null;

    try {
      lComp = super.prepareRenderer(renderer, row, col);
    } catch (IllegalArgumentException e) {
      AIALog.gTablelog.warn(e.getMessage());
      lComp = new JLabel("XXX");
    }

    boolean lbIsCombo = false;

    // Header-styled columns (setHeaderCol) keep the header renderer's own colors and are not
    // touched below.
    if (mabHeaderCols == null || !mabHeaderCols[col]) {
      Color lBack = getBackground();
      Color lFront = getForeground();

      if (isRowSelected(row)) {
        lBack = selectionBackground;
        lFront = selectionForeground;
      }
      // Non-editable cells are drawn with a darker background, whether or not the row is selected.
      if (!getModel().isCellEditable(row, col)) {
        if (lBack != null) {
          lBack = lBack.darker();
        }
      }
      // A read-only table keeps its normal text color even when disabled; only disabled, editable
      // tables get the disabled color.
      if (!isEnabled() && !isReadOnly()) {
        Color lDisabled = InkaClientProperties.getColor("farben.Disabled");

        if (isRowSelected(row)) {
          lFront = lDisabled.darker();
        } else {
          lFront = lDisabled;
        }
      }
      lComp.setBackground(lBack);
      lComp.setForeground(lFront);

      // Pruefen, ob ein Combo-Pfeil als Icon gemalt wird

      TableCellEditor lEditor = getColumnModel().getColumn(col).getCellEditor();

      // Nicht gut gemacht!!!
      if (lEditor != null
          && lEditor instanceof DefaultCellEditor
          && ((DefaultCellEditor) lEditor).getComponent() instanceof JComboBox) {
        lbIsCombo = true;
      }

      // Editor-Typen 4 und 5 werden ebenfalls mit Combo-Pfeil dargestellt
      if (lEditor != null
          && lEditor instanceof ExtendedCellEditor
          && (((ExtendedCellEditor) lEditor).getTyp() == 4 || ((ExtendedCellEditor) lEditor).getTyp() == 5)) {
        lbIsCombo = true;
      }

      if (lbIsCombo) {
        ((JLabel) lComp).setIcon(InkaClientProperties.gK_Icon_ComboPfeil);
        ((JLabel) lComp).setHorizontalTextPosition(SwingConstants.LEFT);
        ((JLabel) lComp).setHorizontalAlignment(SwingConstants.RIGHT);

      } else if (lComp instanceof JLabel) {

        ((JLabel) lComp).setIcon(null);

        // Bei Default wird die Spaltenausrichtung gesetzt
        if (maiColAlignment != null
            && maiColAlignment[col] != -1
            && getModel().getColumnClass(col) != Double.class
            && getModel().getColumnClass(col) != BigDecimal.class) {
          ((JLabel) lComp).setHorizontalAlignment(maiColAlignment[col]);
        }
      }
    }
    return lComp;
  }

  /**
   * Ermittelt, ob die Tabelle schreibgeschuetzt ist.
   * 
   * @return <code>true</code>, wenn ja.
   */
  public boolean isReadOnly() {
    return mbIsReadOnly;
  }

  /**
   * Bestimmt die Tabelle als schreibgeschuetzt oder nicht.
   * 
   * @param vbReadOnly <code>true</code>, wenn schreibgeschuetzt.
   */
  public void setReadOnly(boolean vbReadOnly) {
    mbIsReadOnly = vbReadOnly;
  }

  /**
   * Setzt den Fokus auf die vorgegebene Zelle. Muss die Zelle dazu editiert
   * werden ist der Fokus moeglicherweise im Editor.<br>
   * <b>Achtung:</b> Damit das klappt, muss dazu das setSurrendersFocusOnKeystroke
   * mit <code>true</code> gesetzt werden.
   * 
   * @param row editierbare Zeile
   * @param col editierbare Spalte
   */
  public void requestFocus(int row, int col) {
    if (row > getRowCount()) {
      return;
    }

    TableModel lModel = getModel();
    if (lModel instanceof SortableTableModel) {
      lModel = ((SortableTableModel) lModel).getModel();
    }
    // naechste editierbare Spalte ab col suchen
    int i = col;
    while (!lModel.isCellEditable(row, i) && i < getColumnCount()) {
      i++;
    }

    if (col != i && i < getColumnCount()) {
      // If the requested cell is not editable, only the column selection moves to the next
      // editable column; no edit is started. Editability is checked on the model unwrapped from
      // SortableTableModel.
      setColumnSelectionInterval(i, i);
      return;
    }

    // Editing starts only when the requested column itself is editable. The editor's text is
    // selected afterwards.
    if (i < getColumnCount() && editCellAt(row, i)) {

      AIALog.gTablelog.debug("Request Editor Focus");
      if (getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION) {
        getSelectionModel().setSelectionInterval(row, row);
      }
      SelectAllLater.selectLater(getEditorComponent());
    }
  }

  public void tableChanged(TableModelEvent event) {

    // Wenn nicht sortierbar, dann Auto Col
    if (!(event.getSource() instanceof SortableTableModel)) {
      autoResizeColumns();
    }
    super.tableChanged(event);

    // im Fall DynamicRowHeight sind die RowHeights anzupassen
    boolean doIt = isDynamicRowHeight();

    if (doIt) {
      int first;
      int last;
      // Picks the row range whose heights are recomputed; last is exclusive. A whole-table event
      // carries Integer.MAX_VALUE as last row, so with 10 rows the range becomes 0 to
      // min(MAX_VALUE, 9) + 1 = 10.
      if (event == null || event.getFirstRow() == TableModelEvent.HEADER_ROW) {
        // Alles neu
        first = 0;
        last = getRowCount();
      } else {
        // Neuen Zeilen berücksichtigen
        first = event.getFirstRow();
        last = Math.min(event.getLastRow(), getRowCount() - 1) + 1;
      }
      // Event Dispatch Thread benutzen, da Jtable nicht Thread sicher ist
      // wird Thread sicher bearbeitet
      if (SwingUtilities.isEventDispatchThread()) {
        updateRowHeights(first, last);
      } else {
        final int finalFirst = first;
        final int finalLast = last;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            updateRowHeights(finalFirst, finalLast);
          }
        });
      }
    }
  }

  /**
   * Aktualisiert die Zeilenhöhen bei MultiLine Texten innerhalb einer Tabellenzelle.
   * 
   * @param first die erste zu bearbeitende Tabellenzeile.
   * @param last die Zeile nach der letzten zu bearbeitenden Tabellenzeile
   */
  protected void updateRowHeights(int first, int last) {
    for (int row = first; row < last; row++) {
      // Höhe der Row ermitteln
      int rowHeight = getRowHeight();
      for (int column = 0; column < getColumnCount(); column++) {
        Component comp = prepareRenderer(getCellRenderer(row, column), row,
            column);
        rowHeight = Math.max(rowHeight, comp.getPreferredSize().height);
        AIALog.gSwinglog.debug("bestehende Zeilenhöhe: " + rowHeight + " bei Zeile: " + row);
      }
      // Neue Höhe setzen, wenn von der alten verschieden
      if (rowHeight != getRowHeight(row)) {
        setRowHeight(row, rowHeight);
        AIALog.gSwinglog.debug("neue Zeilenhöhe: " + rowHeight + " bei Zeile: " + row);
      }
    }
  }

  public void valueChanged(ListSelectionEvent event) {
    // Selected row and column are read before super.valueChanged runs.
    int liCol = getSelectedColumn();
    int liRow = getSelectedRow();

    super.valueChanged(event);

    // Only a finished selection change starts an edit, and only in auto-edit mode. Intermediate
    // events during mouse dragging are ignored.
    if (!mbAutoEdit || event.getValueIsAdjusting()) {
      return;
    }

    if (liCol == -1 || liRow == -1) {
      return;
    }
    AIALog.gTablelog.debug("valueChanged: x: " + liCol + " y: " + liRow);
    requestFocus(liRow, liCol);
  }

  private boolean[] getAutoCols() {
    // Created lazily and grown to the current column count, keeping old flags. New columns start
    // as non-auto, and the array never shrinks.
    if (mabAutoCols == null) {
      mabAutoCols = new boolean[getColumnCount()];
    } else if (mabAutoCols.length < getColumnCount()) {
      boolean[] labAutoCols = new boolean[getColumnCount()];
      System.arraycopy(mabAutoCols, 0, labAutoCols, 0, mabAutoCols.length);
      mabAutoCols = labAutoCols;
    }
    return mabAutoCols;
  }

  private int getHeaderWidth(int viCol) {

    // The cache is thrown away whenever the column count changes. A cached 0 means "not measured
    // yet", so a header measuring 0 px is recomputed every time.
    if (maiHeaderBreiten == null || maiHeaderBreiten.length != getColumnCount()) {
      maiHeaderBreiten = new int[getColumnCount()];
    }
    // Wenn schon existiert dann diesen Wert kurz zurueck!
    if (maiHeaderBreiten[viCol] != 0) {
      return maiHeaderBreiten[viCol];
    }

    String lsHeaderText = getColumnName(viCol);

    JLabel lDummy = new JLabel(lsHeaderText);

    // Requires the header's default renderer to still be the NewHeaderCellRenderer set in the
    // constructor.
    int liButtonWidth = ((NewHeaderCellRenderer) tableHeader.getDefaultRenderer()).getIconWidth();

    maiHeaderBreiten[viCol] = lDummy.getPreferredSize().width;

    // Sortable columns reserve room for the arrow icon (miIconWidth, 11 px) next to the text.
    if (getModel() instanceof SortableTableModel
        && ((SortableTableModel) getModel()).isColSortable(viCol)) {
      maiHeaderBreiten[viCol] += liButtonWidth;
    }

    return maiHeaderBreiten[viCol];
  }

  public TableCellEditor getCellEditor(int viRow, int viColumn) {
    TableCellEditor lTCE = getOwnCellEditor(viRow, viColumn);

    // Switching to a different cell's editor first commits the running one. If it refuses (invalid
    // input), null is returned and no new edit starts.
    if (getCellEditor() != null && getCellEditor() != lTCE) {
      // Confirm all changes before selecting a new editor
      if (!getCellEditor().stopCellEditing()) {
        return null;
      }
    }

    // A per-cell editor from setOwnCellEditor takes precedence, and the column or class default is
    // only the fallback.
    if (lTCE == null) {
      lTCE = super.getCellEditor(viRow, viColumn);
    }

    AIALog.gTablelog.debug("getCellEditor: " + viRow + "/" + viColumn + " "
        + lTCE.getClass().getName());

    if (lTCE != null && lTCE instanceof DefaultCellEditor
        && ((DefaultCellEditor) lTCE).getComponent() != null) {
      SelectAllLater.selectLater(((DefaultCellEditor) lTCE).getComponent());
    }

    return lTCE;
  }

  /**
   * @param vbAdd Im Fall der <code>true</code>-Wert werden die Editoren-
   *          Compnenten mit einem <b>FocusListener</b> versehen. Im Fall
   *          <code>false</code> werden die <b>FocusListener</b> entfernt.
   */
  private void setupEditors(boolean vbAdd) {

    Class<?>[] laClasses = { String.class, Boolean.class, Date.class, Double.class,
        BigDecimal.class };
    for (int i = 0; i < laClasses.length; i++) {
      TableCellEditor lActEditor = getDefaultEditor(laClasses[i]);
      if (lActEditor instanceof DefaultCellEditor) {

        ((DefaultCellEditor) lActEditor).setClickCountToStart(1);
        Component lActComp = ((DefaultCellEditor) lActEditor).getComponent();

        if (vbAdd) {
          lActComp.addFocusListener(this);
        } else {
          lActComp.removeFocusListener(this);
        }
      }
    }
  }

  public Component prepareEditor(TableCellEditor rEditor, int viRow,
      int viColumn) {

    rEditor = getOwnCellEditor(viRow, viColumn) == null ? rEditor
        : getOwnCellEditor(viRow, viColumn);

    Component lEditor = super.prepareEditor(rEditor, viRow, viColumn);

    // KeyListener nur einmal hinzufuegen
    KeyListener[] lListener = lEditor.getKeyListeners();

    boolean lbGefunden = false;
    for (int i = 0; i < lListener.length; i++) {
      if (lListener[i] == this) {
        lbGefunden = true;
        break;
      }
    }
    if (!lbGefunden) {
      lEditor.addKeyListener(this);
    }

    return lEditor;
  }

  /**
   * Indices are the row and column that prepareEditor and getCellEditor receive, i.e. view
   * positions. After sorting, the editor stays at the same position rather than moving with the
   * data row.
   */
  public TableCellEditor getOwnCellEditor(int viRow, int viCol) {
    if (viRow < mCellEditoren.length && mCellEditoren[viRow] != null
        && viCol < mCellEditoren[viRow].length) {
      return mCellEditoren[viRow][viCol];
    } else {
      return null;
    }
  }

  public void setOwnCellEditor(TableCellEditor rEditor, int viRow, int viCol) {

    // Grows the jagged array on demand. Rows between the old length and viRow stay null, which
    // getOwnCellEditor treats as "no own editor".
    if (mCellEditoren.length <= viRow) {
      TableCellEditor[][] lComps = new TableCellEditor[viRow + 1][];
      lComps[viRow] = new TableCellEditor[0];
      System.arraycopy(mCellEditoren, 0, lComps, 0, mCellEditoren.length);
      mCellEditoren = lComps;
    }

    if (mCellEditoren[viRow] == null) {
      mCellEditoren[viRow] = new TableCellEditor[0];
    }

    if (mCellEditoren[viRow].length <= viCol) {
      TableCellEditor[] lComps = new TableCellEditor[viCol + 1];
      System.arraycopy(mCellEditoren[viRow], 0, lComps, 0, mCellEditoren[viRow].length);
      mCellEditoren[viRow] = lComps;
    }

    mCellEditoren[viRow][viCol] = rEditor;
  }

  public void resetEditoren() {
    mCellEditoren = new TableCellEditor[0][0];
  }

  public TableCellRenderer getOwnCellRenderer(int viRow, int viCol) {
    if (viRow < mCellRenderer.length && mCellRenderer[viRow] != null
        && viCol < mCellRenderer[viRow].length) {
      return mCellRenderer[viRow][viCol];
    } else {
      return null;
    }
  }

  public void setOwnCellRenderer(TableCellRenderer rRenderer, int viRow, int viCol) {

    // Same growth rule as setOwnCellEditor: missing rows stay null, and only the addressed row is
    // widened.
    if (mCellRenderer.length <= viRow) {
      TableCellRenderer[][] lComps = new TableCellRenderer[viRow + 1][];
      lComps[viRow] = new TableCellRenderer[0];
      System.arraycopy(mCellRenderer, 0, lComps, 0, mCellRenderer.length);
      mCellRenderer = lComps;
    }

    if (mCellRenderer[viRow] == null) {
      mCellRenderer[viRow] = new TableCellRenderer[0];
    }

    if (mCellRenderer[viRow].length <= viCol) {
      TableCellRenderer[] lComps = new TableCellRenderer[viCol + 1];
      System.arraycopy(mCellRenderer[viRow], 0, lComps, 0, mCellRenderer[viRow].length);
      mCellRenderer[viRow] = lComps;
    }

    mCellRenderer[viRow][viCol] = rRenderer;
  }

  public void resetRenderer() {
    mCellRenderer = new TableCellRenderer[0][0];
  }

  /**
   * Ermittelt die minimal erlaubte Breite einer Spalte beim Automatischen
   * Anpassen der Spaltenbreiten.<br>
   * Dieser Wert gilt nicht fuer die im {@link #setAutoCol(int, boolean)}
   * eingestellten Spalten!<br>
   * Normalerweise wird <b>0</b> gesetzt.
   */
  public int getStandardMinimumBreite() {
    return miStandardMinimumBreite;
  }

  /**
   * Setzt die minimal erlaubte Breite einer Spalte beim Automatischen Anpassen
   * der Spaltenbreiten.<br>
   * Dieser Wert gilt nicht fuer die im {@link #setAutoCol(int, boolean)}
   * eingestellten Spalten!<br>
   * Normalerweise wird <b>0</b> gesetzt.
   */
  public void setStandardMinimumBreite(int standardMinimumBreite) {
    miStandardMinimumBreite = standardMinimumBreite;
  }

  private static class NewHeaderCellRenderer extends JButton implements TableCellRenderer {
    private static final long serialVersionUID = 1L;

    public static final int NONE = 0;
    public static final int DOWN = 1;
    public static final int UP = 2;

    private int miPushedColumn = -1;
    private Hashtable<Integer, Object> mhtState = new Hashtable<Integer, Object>();

    // Richtung 1 = abwaerts, 0 = aufwaerts
    private static BevelArrowIcon mBevelArrowIconDown = new BevelArrowIcon(
        1, false, false, miIconWidth);
    private static BevelArrowIcon mBevelArrowIconDownPressed = new BevelArrowIcon(
        1, false, true, miIconWidth);
    private static BevelArrowIcon mBevelArrowIconUp = new BevelArrowIcon(
        0, false, false, miIconWidth);
    private static BevelArrowIcon mBevelArrowIconUpPressed = new BevelArrowIcon(
        0, false, true, miIconWidth);

    public NewHeaderCellRenderer() {
      setBorder(new LineBorder(InkaClientProperties.getColor("farben.AIAColor")));
      setForeground(InkaClientProperties.getColor("farben.AIAColorLight"));
      setBackground(InkaClientProperties.getColor("farben.AIAColor"));
      setHorizontalAlignment(SwingConstants.CENTER);
      setMargin(new Insets(0, 0, 0, 0));
      // Style 1 is Font.BOLD.
      setFont(new Font("Dialog", 1, 11));
    }

    public int getIconWidth() {
      return miIconWidth;
    }

    public Component getTableCellRendererComponent(JTable rTable, Object rValue,
        boolean vbSelected, boolean vbFocused, int viRow, int viColumn) {

      // One button instance renders every header cell. Icon, text and pressed state must therefore
      // be set on every call, or values from the previous column would leak into this one.
      JButton lButton = this;

      // Header text starting with "<" is treated as two-line HTML. Height is 4 + 2 × font height,
      // e.g. 4 + 2 × 14 = 32 px.
      if (rValue.toString().startsWith("<")) {
        // <br> als html und damit zwei-zeilig
        int liHeight = 4 + 2 * getFontMetrics(getFont()).getHeight();
        setPreferredSize(new Dimension(getPreferredSize().width, liHeight));
        if (2 * getFontMetrics(getFont()).getHeight() < 5) {
          AIALog.gTablelog.error("Zu klein!");
        }
      }

      Object obj = mhtState.get(new Integer(viColumn));
      if (obj != null) {
        if (((Integer) obj).intValue() == DOWN) {
          lButton.setIcon(mBevelArrowIconDown);
          lButton.setPressedIcon(mBevelArrowIconDownPressed);
        } else {
          lButton.setIcon(mBevelArrowIconUp);
          lButton.setPressedIcon(mBevelArrowIconUpPressed);
        }

      } else {
        lButton.setIcon(null);
        lButton.setPressedIcon(null);
      }

      lButton.setText(rValue.toString());

      boolean isPressed = (viColumn == miPushedColumn);
      // Pressed and armed must both be set for the button model to paint as pushed.
      lButton.getModel().setPressed(isPressed);
      lButton.getModel().setArmed(isPressed);
      return lButton;
    }

    public void setPressedColumn(int viCol) {
      miPushedColumn = viCol;
    }

    public void setSelectedColumn(int viCol) {
      // A negative column clears all arrows. The stored NONE under the negative key is never
      // matched by a real column.
      if (viCol < 0) {
        mhtState.clear();
        mhtState.put(new Integer(viCol), new Integer(NONE));
        return;
      }

      Integer value = null;
      Object obj = mhtState.get(new Integer(viCol));
      if (obj == null) {
        value = new Integer(DOWN);
      }

      else if (((Integer) obj).intValue() == DOWN) {
        value = new Integer(UP);
      } else {
        value = new Integer(DOWN);
      }

      // Only one column ever holds a state, because the map is cleared before each put. Selecting
      // a new column therefore drops the arrow from the previous one.
      mhtState.clear();
      mhtState.put(new Integer(viCol), value);
    }

    public int getState(int viColumn) {
      int retValue;
      Object obj = mhtState.get(new Integer(viColumn));
      if (obj == null) {
        retValue = NONE;
      }

      else if (((Integer) obj).intValue() == DOWN) {
        retValue = DOWN;
      }

      else {
        retValue = UP;
      }
      return retValue;
    }
  }

  /**
   * Gibt true zurück falls die Tabelle mindestens ein editierbares Feld hat
   */
  public boolean isTableEditable() {
    if (!mbEditable) {
      return false;
    }
    TableModel lModel = getModel();
    if (lModel instanceof SortableTableModel) {
      lModel = ((SortableTableModel) lModel).getModel();
    }
    // Scans every cell of the unwrapped model. An empty model counts as not editable.
    for (int i = 0; i < lModel.getRowCount(); i++) {
      for (int j = 0; j < lModel.getColumnCount(); j++) {
        if (lModel.isCellEditable(i, j)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Zeichnet nach einer Aenderung der Spaltenbreiten auch den Header neu.
   */
  public void columnMarginChanged(ChangeEvent e) {
    // The header is repainted so it stays in line with changed column widths.
    super.columnMarginChanged(e);
    if (tableHeader != null) {
      tableHeader.repaint();
    }
  }

  /**
   * Rückgabe des nächsten Fokus Components (wird in der Methode keyPressed, bei Betätigung
   * der <tab> Taste in der letzten Zelle, 
   * als nächstes Component beim Fokus Wechsel verwendet)
   */
  public Component getNextFocus() {
    return mNextFocus;
  }

  /**
   * Setzt das nächste Fokus Component. 
   * Wird in der Methode keyPressed, bei Betätigung der <tab> Taste in der letzten Zelle, 
   * als nächstes Component beim Fokus Wechsel verwendet.
   * 
   * @param rComp
   */
  public void setNextFocus(Component rComp) {
    mNextFocus = rComp;
  }

  public void keyPressed(KeyEvent rEvent) {
    int liRow = getSelectionModel().getAnchorSelectionIndex();
    int liColumn = getColumnModel().getSelectionModel().getAnchorSelectionIndex();

    if (rEvent.getKeyCode() == KeyEvent.VK_TAB) {
      // Tab in the last cell, found by the anchor indices, commits the edit and hands focus to the
      // configured next component. If none is set, focus stays.
      if (liRow == getRowCount() - 1 && liColumn == getColumnCount() - 1) {
        if (getCellEditor() != null) {
          getCellEditor().stopCellEditing();
        }

        if (getNextFocus() != null) {
          getNextFocus().requestFocus();
        }
      }
    }

  }

  public void keyReleased(KeyEvent rEvent) {
  }

  public void keyTyped(KeyEvent rEvent) {
  }

  /**
   * Bestimmt die Darstellung der Tabelle als flach (<code>false</code>)
   * oder hoehere Zeilen (<code>true</code>).
   * 
   * @param vbAusgezogen
   */
  public void setAusgezogen(boolean vbAusgezogen) {
    mbAusgezogen = vbAusgezogen;
  }

  public boolean isAusgezogen() {
    return mbAusgezogen;
  }

  public int getRowHeight() {
    // Ausgezogen mode adds 4 px to every row without changing the stored base height.
    int height = super.getRowHeight() + (mbAusgezogen ? 4 : 0);
    return height;
  }

  public boolean editCellAt(int row, int column, EventObject e) {
    // With editing disabled, no cell can be edited by any path, including requestFocus and auto
    // edit.
    if (!mbEditable) {
      return false;
    }
    return super.editCellAt(row, column, e);
  }

  /**
   * Liefert das Alternativstring.
   * 
   * @param liPos
   */
  public String getAlternateString(int liPos) {
    if (masAlternateStrings == null) {
      masAlternateStrings = new String[getColumnCount()];
    }
    return masAlternateStrings[liPos];
  }

  /**
   * Setzt alternative Strings fuer die Breitenberechnung in der
   * autoResizeColumns() Methode.
   * 
   * @param liPos
   */
  public void setAlternateString(String rsAlternateString, int liPos) {
    if (masAlternateStrings == null) {
      masAlternateStrings = new String[getColumnCount()];
    }
    masAlternateStrings[liPos] = rsAlternateString;
  }

  public boolean isRowTooTip() {
    return RowTooTip;
  }

  public void setRowTooTip(boolean vbZeilenweise) {
    RowTooTip = vbZeilenweise;
  }

  /**
   * Legt fest, ob die Tabelle Editierbar (default) ist.
   * 
   * @param vbEnabled <code>true</code> (Default) für Editierbar sonst
   *          <code>false</code>.
   */
  public void setEditable(boolean vbEnabled) {
    mbEditable = vbEnabled;
  }

  /**
   * Setzt das Zeilenverhalten der Tabelle.
   * <p>
   * <code>true</code> bedeutet: Multiline
   * <p>
   * <code>false</code> bedeutet: Singleline
   * 
   * @param dynamicRowHeight
   */
  public void setDynamicRowHeight(boolean dynamicRowHeight) {
    this.dynamicRowHeight = dynamicRowHeight;
  }

  public boolean isDynamicRowHeight() {
    return dynamicRowHeight;
  }

  /**
   * Setzt den Kopier - und Einfuegemodus der markierten Zeilen.
   * 
   * @param copyAndPasteMode der einzusetzende Modus.
   */
  public void setCopyAndPasteRowMode(CopyAndPasteRowMode copyAndPasteMode) {
    // After cleanUp the adapter is null, and this call does nothing.
    if (mExcelAdapterCopy != null) {
      mExcelAdapterCopy.setCopyAndPasteRowMode(copyAndPasteMode);
    }
  }

  /**
   * Aktiviert das Kopieren der Spaltenueberschriften.
   * 
   * @param activate <code>true</code> wenn das Kopieren der Spaltenueberschriften
   *          erlaubt ist.
   */
  public void setActivateColumnHeaderCopy(boolean activate) {
    if (mExcelAdapterCopy != null) {
      mExcelAdapterCopy.setCopyColumnHeader(activate);
    }
  }
}
