/*
 * Single JTable cell editor whose Swing component is chosen once in the constructor from an
 * integer type: a formatted text field for currency, percent, number and decimal values, a date
 * chooser, or a combo box. getTableCellEditorComponent loads the cell value and remembers the
 * table, row and column. stopCellEditing then validates or commits the input before ending the
 * edit. For combo boxes, actionPerformed writes each selection straight into the table with
 * setValueAt. The mbPreparing flag is set while the component is loaded and while an action is
 * handled, so that action events fired by setSelectedItem, addItem or setValueAt do not reach the
 * table again.
 */
package com.calvalia.client.aia.gui.general.tabelle;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.SelectAllLater;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.gui.general.controls.AIADateChooser;
import com.calvalia.client.aia.gui.general.controls.ExtendedComboBox;
import com.calvalia.client.aia.gui.general.controls.ExtendedFormattedTextField;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Konstanten;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.AbstractCellEditor;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.NumberFormatter;

public class ExtendedCellEditor extends AbstractCellEditor implements
		TableCellEditor, FocusListener, ActionListener {

	/****************** Variablen *************************************************************************************/
	private static final long serialVersionUID = 1L;

	/**
	 * Values for the viTyp constructor argument.
	 */
	public static final int giK_EditorTyp_Currency = 0;
	public static final int giK_EditorTyp_Percent = 1;
	public static final int giK_EditorTyp_Number = 2;
	public static final int giK_EditorTyp_Date = 3;
	public static final int giK_EditorTyp_Combo = 4;
	public static final int giK_EditorTyp_Combo_Land = 5;
	public static final int giK_EditorTyp_Currency_Symbol = 6;
	public static final int giK_EditorTyp_Decimal = 7;

	private JComponent mEditor;
	private int miTyp = -1;

	private int miRow;
	private int miCol;
	/**
	 * When set, the next stopCellEditing skips validation, resets it and reports success.
	 */
	private boolean mbFocusLostFlag = false;
	private JTable mTable;
	private boolean mbPreparing = false;

	/**
	 * Detaches this editor from its component and drops the component and table; the editor cannot
	 * be used again afterwards. For ExtendedComboBox editors, it also removes any error message
	 * registered for the component on the current ArbeitsPanel.
	 */
	public void cleanUp() {
		if (mEditor != null) {
			mEditor.removeFocusListener(this);

			if (mEditor instanceof ExtendedComboBox) {
				ArbeitsPanel ap = MainFrame.getInstance().getCurrentArbeitsPanel();

				if (ap != null) {
					ap.removeFehlermeldung(mEditor);
				}
			}
		}

		mEditor = null;
		mTable = null;
	}

	/****************** Konstruktoren *********************************************************************************/
	public ExtendedCellEditor(AIAPanel rPanel, int viTyp, Object rsParameter,
			Object[] rsParamArray) {
		// rsParameter means something different for each type: its toString() is the currency
		// argument for the currency types, a Boolean decides whether a plain combo is editable,
		// and a Locale is used for numbers, with Germany as the fallback. rsParamArray holds the
		// combo items.
		miTyp = viTyp;

		switch (viTyp) {
		case giK_EditorTyp_Currency:
			mEditor = new ExtendedFormattedTextField();
			((ExtendedFormattedTextField) mEditor)
					.setFormatterFactory(InkaClientUtil
							.getCurrencyFormatterFactoryInter(
									rsParameter.toString(), false));
			((ExtendedFormattedTextField) mEditor).addFocusListener(this);
			break;
		case giK_EditorTyp_Percent:
			mEditor = new ExtendedFormattedTextField(
					Konstanten.gK_Format_Prozent);
			((ExtendedFormattedTextField) mEditor)
					.setFormatterFactory(InkaClientUtil
							.getPercentFormatterFactoryEUR());
			((ExtendedFormattedTextField) mEditor)
					.setName("TabellenZelle%");
			((ExtendedFormattedTextField) mEditor).addFocusListener(this);
			break;
		case giK_EditorTyp_Number:
			if (!(rsParameter instanceof Locale))
				rsParameter = Locale.GERMANY;

			NumberFormat lFormat = NumberFormat.getNumberInstance((Locale) rsParameter);
			mEditor = new ExtendedFormattedTextField(lFormat);
			((ExtendedFormattedTextField) mEditor).addFocusListener(this);

			break;
		case giK_EditorTyp_Date:
			// The date chooser gets no focus or action listener from this class.
			mEditor = new AIADateChooser();

			break;
		case giK_EditorTyp_Combo:
			// The plain combo reports selections through actionPerformed instead of focus events.
			mEditor = new JComboBox<>(rsParamArray);

			if (rsParameter instanceof Boolean)
				((JComboBox<?>) mEditor).setEditable(((Boolean) rsParameter)
						.booleanValue());

			((JComboBox<?>) mEditor).addActionListener(this);
			break;
		case giK_EditorTyp_Combo_Land:
			mEditor = new ExtendedComboBox("Tabelle L\u00e4nderauswahl", rsParamArray);
			((ExtendedComboBox) mEditor)
					.addActionListener((ActionListener) this);

			break;
		case giK_EditorTyp_Currency_Symbol:
			mEditor = new ExtendedFormattedTextField();
			((ExtendedFormattedTextField) mEditor)
					.setFormatterFactory(InkaClientUtil
							.getPositiveCurrencyFormatterFactoryInter(
									rsParameter.toString(), true));
			((ExtendedFormattedTextField) mEditor).addFocusListener(this);
			break;
		case giK_EditorTyp_Decimal:
			if (!(rsParameter instanceof Locale))
				rsParameter = Locale.GERMANY;

			mEditor = new ExtendedFormattedTextField(InkaClientUtil.getDecimalFormatKurs());
			((NumberFormatter) ((ExtendedFormattedTextField) mEditor).getFormatter())
					.setValueClass(BigDecimal.class);
			((ExtendedFormattedTextField) mEditor).addFocusListener(this);
			break;
		default:
			break;
		}

		mEditor.setName("eTabEditor");

		// Every remaining type built an ExtendedFormattedTextField, so the cast holds.
		// COMMIT_OR_REVERT makes losing focus commit valid text and restore the last value
		// otherwise.
		if ((miTyp != giK_EditorTyp_Combo)
				&& (miTyp != giK_EditorTyp_Combo_Land)
				&& (miTyp != giK_EditorTyp_Date)) {
			((ExtendedFormattedTextField) mEditor)
					.setFocusLostBehavior(JFormattedTextField.COMMIT_OR_REVERT);
		}
	}

	/**
	 * Only valid for combo types whose editor component is a JTextField, since both casts are
	 * unchecked.
	 */
	public void setComboBoxTextfieldAlignment(int value) {
		((JTextField) ((JComboBox<?>) mEditor).getEditor().getEditorComponent())
				.setHorizontalAlignment(value);
	}

	/****************** Methoden **************************************************************************************/
	public Object getCellEditorValue() {
		Object lValue = null;

		// The formatted field returns its last committed value, so stopCellEditing must commit
		// before the table reads this.
		if (mEditor instanceof ExtendedFormattedTextField)
			lValue = ((ExtendedFormattedTextField) mEditor).getValue();
		else if (mEditor instanceof AIADateChooser)
			lValue = ((AIADateChooser) mEditor).getDate();
		else if (mEditor instanceof JComboBox<?>)
			lValue = ((JComboBox<?>) mEditor).getSelectedItem();
		return lValue;
	}

	public void setInputVerifier(InputVerifier rVerifier) {
		if (mEditor instanceof ExtendedFormattedTextField)
			((ExtendedFormattedTextField) mEditor).setInputVerifier(rVerifier);
	}

	public Component getTableCellEditorComponent(JTable rTable, Object rValue,
			boolean vbIsSelected, int viRow, int viCol) {
		// Blocks actionPerformed while setSelectedItem fires its own action event.
		mbPreparing = true;
		AIALog.gTablelog.debug("Start Preparing...");
		miRow = viRow;
		miCol = viCol;
		mTable = rTable;
		// The formatted field requires the table to be an ExtendedTable because of the cast.
		if (mEditor instanceof ExtendedFormattedTextField) {
			((ExtendedFormattedTextField) mEditor).setValue(rValue);
			((ExtendedFormattedTextField) mEditor)
					.setCurrentTable((ExtendedTable) rTable);
		}

		else if (mEditor instanceof AIADateChooser)
			((AIADateChooser) mEditor).setDate((Date) rValue);
		else if (mEditor instanceof JComboBox<?>)
			((JComboBox<?>) mEditor).setSelectedItem(rValue);

		// Prefixes row and column, keeping an old name only if it does not already start with
		// "Editor". First call: "eTabEditor" becomes "Editor @ 2/3 eTabEditor"; a later call at
		// 4/1 gives just "Editor @ 4/1".
		mEditor.setName("Editor @ " + miRow + "/" + miCol
				+ (((mEditor.getName() != null) && (!mEditor.getName().startsWith("Editor"))) ? " " + mEditor.getName() : ""));

		mbPreparing = false;
		AIALog.gTablelog.debug("End Preparing...");

		if (mEditor instanceof JComboBox<?>) {
			// Deferred so the popup opens after the table has placed the component; any exception
			// while showing it is ignored.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					try {
						if (mEditor.isVisible())
							((JComboBox<?>) mEditor).showPopup();
					} catch (Exception e) {
					}
				}
			});
		}

		return mEditor;
	}

	public boolean stopCellEditing() {
		if (!mbFocusLostFlag) {
			// Percent input typed without a sign gets one, so "12,5" becomes "12,5%" before the
			// percent formatter parses it.
			if ((miTyp == giK_EditorTyp_Percent)
					&& (!((ExtendedFormattedTextField) mEditor).getText()
							.endsWith("%")))
				((ExtendedFormattedTextField) mEditor)
						.setText(((ExtendedFormattedTextField) mEditor)
								.getText() + "%");

			if (mEditor instanceof ExtendedFormattedTextField) {
				try {
					((ExtendedFormattedTextField) mEditor).commitEdit();
				} catch (ParseException e) {
					// Unparseable text keeps the editor open.
					return false;
				}
			} else if (mEditor instanceof AIADateChooser) {
				AIADateChooser lEditor = (AIADateChooser) mEditor;
				// An empty date is accepted; text that checkDate cannot turn into a date keeps
				// editing active.
				if (lEditor.checkDate() == null)
					if ((lEditor.getTextField().getText() != null)
							&& (lEditor.getTextField().getText().length() > 0))
						return false;
			} else if (mEditor instanceof ExtendedComboBox) {
				ExtendedComboBox lEditor = (ExtendedComboBox) mEditor;
				if (!lEditor.checkLength())
					return false;
			} else if (mEditor instanceof JComboBox<?>) {
				@SuppressWarnings("unused")
				Object lItem = ((JComboBox<?>) mEditor).getSelectedItem();
			}

			// AbstractCellEditor notifies the table's editor listeners, and the table then reads
			// getCellEditorValue.
			return super.stopCellEditing();
		}
		mbFocusLostFlag = false;
		return true;
	}

	public boolean shouldSelectCell(EventObject rEventObj) {
		return super.shouldSelectCell(rEventObj);
	}

	public void focusGained(FocusEvent rEvent) {
		AIALog.logFocus(rEvent, "FocusGained");
		if (rEvent.getSource() instanceof JComponent) {
			// Hands the source component to SelectAllLater.selectLater.
			SelectAllLater.selectLater((JComponent) rEvent.getSource());
		}
	}

	public void focusLost(FocusEvent rEvent) {
		AIALog.logFocus(rEvent, "FocusLost");
	}

	/****************** Getter und Setter *****************************************************************************/
	public int getTyp() {
		return miTyp;
	}

	public int getColumn() {
		return miCol;
	}

	public int getRow() {
		return miRow;
	}

	public void actionPerformed(ActionEvent rEvent) {
		// Ignores events from other components and events raised while loading a value or handling
		// an earlier action.
		if ((rEvent.getSource() == mEditor) && (!mbPreparing)) {
			mbPreparing = true;

			if (mEditor instanceof JComboBox<?>) {
				JComboBox<?> lBox = (JComboBox<?>) mEditor;
				boolean lbFound = false;

				AIALog.gTablelog.debug("Editor Action: "
						+ lBox.getSelectedItem());

				// Compares items by their string form, ignoring case, so "berlin" matches an item
				// "Berlin".
				for (int i = 0; i < lBox.getItemCount(); i++) {
					if (("" + lBox.getItemAt(i)).equalsIgnoreCase(""
							+ lBox.getSelectedItem())) {
						lbFound = true;
						break;
					}
				}

				// A value typed into a plain combo that is not yet in the list is added, so it
				// stays selectable; ExtendedComboBox lists are never extended.
				if ((!lbFound) && (!(mEditor instanceof ExtendedComboBox))) {
					((JComboBox) lBox).addItem(lBox.getSelectedItem());

					try {
						// Writes the selection into the table at once and redraws the whole model.
						// Failures, including a table not yet set by getTableCellEditorComponent,
						// are only logged.
						mTable.setValueAt(lBox.getSelectedItem(), miRow, miCol);
						if (mTable.getModel() instanceof AbstractTableModel)
							((AbstractTableModel) mTable.getModel())
									.fireTableDataChanged();
					} catch (Exception e) {
						AIALog.gTablelog.debug("setValue("
								+ lBox.getSelectedItem() + ")" + e);
					}
				} else {
					try {
						mTable.setValueAt(lBox.getSelectedItem(), miRow, miCol);
						if (mTable.getModel() instanceof AbstractTableModel)
							((AbstractTableModel) mTable.getModel())
									.fireTableDataChanged();
					} catch (Exception e) {
						AIALog.gTablelog.debug("setValue("
								+ lBox.getSelectedItem() + ")" + e);
					}
				}
			} else {
				AIALog.gTablelog.debug("Editor Action Standard: "
						+ mEditor);
			}

			mbPreparing = false;
		}
	}

	public void setFocusListener(FocusListener rListener) {
		// Identity check keeps the same listener from being added twice.
		FocusListener[] laListener = mEditor.getFocusListeners();

		if (laListener != null) {
			for (int i = 0; i < laListener.length; i++)
				if (laListener[i] == rListener)
					return;
		}
		mEditor.addFocusListener(rListener);
	}

	public void removeFocusListener(FocusListener rListener) {
		if (mEditor != null) {
			mEditor.removeFocusListener(rListener);
		}
	}
}
