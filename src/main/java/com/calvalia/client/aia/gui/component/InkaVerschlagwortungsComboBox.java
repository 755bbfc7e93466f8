package com.calvalia.client.aia.gui.component;

import com.calvalia.client.aia.gui.EloAblageVerschlagwortungsDialog;

import de.creditreform.aia.inkaserver.ws.WiedervorlageTemplate;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JScrollBar;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * Combo box of template names that narrows to the typed prefix. Templates are looked up by their
 * Bezeichnung, and index 0 of the model is always an empty entry.
 */
public class InkaVerschlagwortungsComboBox extends JComboBox<String> {
    private static final long serialVersionUID = 1L;
    private Map<String, WiedervorlageTemplate> wvTemplatesMap = new HashMap<>();
    private List<String> sortedTemplateBezeichnerList;
    private JScrollBar verticalScroller;
    private JTextField textfield;
    private String enteredBezeichungsChars = "";
    private EloAblageVerschlagwortungsDialog postboxArchivingDialog;
    private int currentCursorPosition = 0;

    public InkaVerschlagwortungsComboBox(EloAblageVerschlagwortungsDialog parent) {
	super();
	// fetch the MetalUI-ComboBox UI to fetch the ComboBox vertical scroller
	this.setUI(new InkaMetalComboBoxUI(this));
	// store reference to vertical scroller
	this.verticalScroller = ((InkaMetalComboBoxUI) this.ui)
		.getVerticalScrollBar();
	this.setMaximumRowCount(20);

	this.postboxArchivingDialog = parent;
	// Get reference to TextField Component of ComboBox
	this.textfield = (JTextField) this.getEditor().getEditorComponent();

	// Listens on key release, so the text field already holds the typed character when it is read.
	this.textfield.addKeyListener(new KeyListener() {
	    @Override
	    public void keyTyped(KeyEvent e) {
	    }

	    @Override
	    public void keyPressed(KeyEvent e) {
	    }

	    @Override
	    public void keyReleased(KeyEvent e) {
		handleKeyStrokeWvBezeichner(e);
	    }
	});

    }

    public JTextField getTextField() {
	return (JTextField) this.getEditor().getEditorComponent();
    }

    /**
     * Tries an exact name first, then the first entry of the sorted list that starts with option,
     * ignoring case. Returns null if neither matches. Call this only after setTemplateListAsModel
     * has filled the sorted list.
     */
    public WiedervorlageTemplate findMatchTemplate(String option) {
	WiedervorlageTemplate wiedervorlageTemplate = this.wvTemplatesMap
		.get(option);
	if (wiedervorlageTemplate != null) {
	    return wiedervorlageTemplate;
	}
	Optional<String> match = this.sortedTemplateBezeichnerList.stream()
		.filter(bezeichner -> bezeichner.toLowerCase()
			.startsWith(option.toLowerCase()))
		.findFirst();
	if (match.isPresent()) {
	    return this.wvTemplatesMap.get(match.get());
	}
	return null;
    }

    /**
     * The map takes every template, including those toBeUsed filters out, so an exact lookup can
     * find a template that is not listed. With duplicate names the last one wins. Entries from
     * earlier calls stay in the map.
     */
    public void setTemplateListAsModel(List<WiedervorlageTemplate> templates) {
	templates.forEach(template -> {
	    WiedervorlageTemplate template1 = this.wvTemplatesMap
		    .put(template.getBezeichnung(), template);
	});

	List<String> templateBezeichnerList = templates.stream()
		.filter(template -> this.toBeUsed(template))
		.map(template -> template.getBezeichnung())
		.collect(Collectors.toList());
	// Sorting looks up each name's Kategorie in the map, so the map must be filled first.
	this.sortedTemplateBezeichnerList = this
		.sortTemplateBezeichner(templateBezeichnerList);
	// leer als erstes element
	this.sortedTemplateBezeichnerList.add(0, "");

	// With null the model holds the whole list, starting with the empty entry.
	ComboBoxModel<String> aModel = this.createComboboxModel(null);
	this.setModel(aModel);
    }

    private void handleKeyStrokeWvBezeichner(KeyEvent e) {
	if (isModifierKey(e)) {
	    return;
	}

	// The caret is saved before the handlers replace the text and restored afterwards, because
	// setText and setSelectedItem move it.
	this.currentCursorPosition = this.textfield.getCaretPosition();
	// Arrow keys, Enter and illegal characters are handled here
	boolean ok = this.handleNonCharKeys(e);
	// Not handled yet --> char keys
	if (!ok) {
	    this.handleCharKey(e);
	}
	// reset currentCursorPosition after updating textfield
	this.textfield.setCaretPosition(this.currentCursorPosition);
    }

    /**
     * Shift, Ctrl and Alt alone, and any key with Ctrl or Alt held, never trigger matching.
     */
    private boolean isModifierKey(KeyEvent e) {
	int keyCode = e.getKeyCode();
	if (keyCode == KeyEvent.VK_ALT || keyCode == KeyEvent.VK_CONTROL
		|| keyCode == KeyEvent.VK_SHIFT) {
	    return true;
	} else if (e.isControlDown() || e.isAltDown()) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Returns true when the key is fully handled. Backspace, Delete and allowed characters return
     * false and go on to matching.
     */
    private boolean handleNonCharKeys(KeyEvent e) {
	// If arrow up is pressed -> nothing happens
	if (e.getKeyCode() == KeyEvent.VK_UP) {
	    return true;
	}
	// If arrow down is pressed -> nothing happens
	if (e.getKeyCode() == KeyEvent.VK_DOWN) {
	    return true;
	}
	// If "Backspace" is pressed -> take over the remaining text
	if (e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
	    this.enteredBezeichungsChars = this.textfield.getText();
	    return false;
	}
	// If arrow right is pressed -> nothing happens
	if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
	    return true;
	}
	// If arrow left is pressed -> nothing happens
	if (e.getKeyCode() == KeyEvent.VK_LEFT) {
	    return true;
	}
	// If "Enter" is pressed -> nothing happens
	if (e.getKeyCode() == KeyEvent.VK_ENTER) {
	    return true;
	}
	// If "DEL" is pressed -> take over the remaining text
	if (e.getKeyCode() == KeyEvent.VK_DELETE) {
	    this.enteredBezeichungsChars = this.textfield.getText();
	    return false;
	}
	// keys without a printable character -> nothing happens
	if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED
		|| Character.isISOControl(e.getKeyChar())) {
	    return true;
	}
	// prevent illegal characters in wv bezeichner
	if (!isAllowed(e.getKeyChar())) {
	    // The rejected character is already in the field, so the character left of the caret is
	    // cut out. For example "ab#" with caret 3 becomes "ab" with caret 2.
	    if (this.currentCursorPosition > 0) {
		String s = this.textfield.getText();
		this.enteredBezeichungsChars = s.substring(0,
			this.currentCursorPosition - 1)
			+ s.substring(this.currentCursorPosition);
		this.textfield.setText(this.enteredBezeichungsChars);
		this.currentCursorPosition--;
	    }
	    return true;
	}
	return false;
    }

    /**
     * The dialog decides the match from the current text; the field text is written back
     * afterwards.
     */
    private void handleCharKey(KeyEvent e) {
	// the input is taken from the current state of the TextField
	this.enteredBezeichungsChars = this.textfield.getText();
	String match = this.postboxArchivingDialog
		.initDynamicallySetComponents(this.enteredBezeichungsChars);
	// if there is a match - select the matching template in
	// ComboBox, show Popup, re set content of TextField afterwards
	if (match != null) {
	    this.setSelectedItem(match);
	    // force verticalScroller ComboBox to scroll to end
	    this.verticalScroller
		    .setValue(this.verticalScroller.getMaximum());
	    // open ComboBox-Popup
	    this.showPopup();
	} else {
	    // Without a match the empty first entry is selected.
	    this.setSelectedIndex(0);
	    this.hidePopup();
	}
	// selecting an item replaces the text, so restore the user input
	this.textfield.setText(this.enteredBezeichungsChars);

    }

    /**
     * Any character not in this string is rejected.
     */
    private boolean isAllowed(char keyChar) {
	return "1234567890 abcdefghijklmnopqrstuvwxyz ABCDEFGHIJKLMNOPQRSTUVWXYZ üÜöÖäÄß .:,;-_&/\\#()!?+=*"
		.contains("" + keyChar);
    }

    private boolean toBeUsed(WiedervorlageTemplate template) {
	String toBeUsed = template.getVerwendetVon();
	if (toBeUsed.contains("alle") || toBeUsed.equals("alle")) {
	    return true;
	}
	String currentUser = this.postboxArchivingDialog.getUserInfo()
		.getBenutzername();
	int pos = currentUser.indexOf("\\");
	if (pos > -1) {
	    currentUser = currentUser.substring(pos + 1);
	}
	return toBeUsed.contains(currentUser) || toBeUsed.equals(currentUser);
    }

    /**
     * Names are grouped by Kategorie. Groups follow HashMap key order, so only the order within a
     * group is defined.
     */
    private List<String> sortTemplateBezeichner(
	    List<String> templateBezeichnerList) {
	// Kategorien gruppieren
	HashMap<String, List<String>> kategorieGruppen = new HashMap<>();
	templateBezeichnerList.forEach(template -> {
	    this.addTemplateToKategorieGruppe(template, kategorieGruppen);
	});
	// prepare result -> contains all template names by category
	Set<String> kategorieNamen = kategorieGruppen.keySet();
	List<String> toReturn = new ArrayList<>();
	kategorieNamen.forEach(kategorie -> this
		.addSortedWvTemplates(toReturn, kategorieGruppen.get(kategorie)));
	return toReturn;
    }

    /**
     * Sorts the group list in place with the German collator before appending it.
     */
    private void addSortedWvTemplates(List<String> toReturn,
	    List<String> templateBezeichner) {
	// sort alphabetically, umlauts are handled by the German collator
	Collections.sort(templateBezeichner,
		Collator.getInstance(Locale.GERMAN));
	toReturn.addAll(templateBezeichner);
    }

    private void addTemplateToKategorieGruppe(String templateBezeichner,
	    HashMap<String, List<String>> kategorieGruppen) {
	String kategorie = this.wvTemplatesMap.get(templateBezeichner)
		.getKategorie();
	List<String> bezeichnerList = kategorieGruppen.get(kategorie);
	if (bezeichnerList == null) {
	    bezeichnerList = new ArrayList<>();
	    kategorieGruppen.put(kategorie, bezeichnerList);
	}
	bezeichnerList.add(templateBezeichner);
    }

    /**
     * With firstElement the list starts at the first entry equal to it, ignoring case. If no entry
     * matches, the model is empty.
     */
    private ComboBoxModel<String> createComboboxModel(String firstElement) {
	List<String> list = this.sortedTemplateBezeichnerList;
	if (firstElement != null) {
	    list = new ArrayList<>();
	    boolean firstElementReached = false;
	    for (String element : this.sortedTemplateBezeichnerList) {
		if (element.equalsIgnoreCase(firstElement)) {
		    firstElementReached = true;
		}
		if (firstElementReached) {
		    list.add(element);
		}
	    }
	}
	String[] itemsArray = new String[list.size()];
	itemsArray = list.toArray(itemsArray);
	return new DefaultComboBoxModel<>(itemsArray);
    }

    /**
     * Basic MetalComboBox UI. It is extended to expose its vertical scrollbar.
     */
    class InkaMetalComboBoxUI extends MetalComboBoxUI {
	/**
	 * Constructor.
	 */
	public InkaMetalComboBoxUI(JComboBox<?> aCombo) {
	    super();
	    this.comboBox = (JComboBox<Object>) aCombo;
	}

	/**
	 * Get vertical scrollbar of the popup.
	 *
	 * @return The vertical scrollbar
	 */
	public JScrollBar getVerticalScrollBar() {
	    // The cast holds because createPopup always builds an InkaComboPopup.
	    return ((InkaComboPopup) (this.popup)).getVerticalScrollBar();

	}

	@Override
	protected ComboPopup createPopup() {
	    // The subclass exposes the popup's scroller to getVerticalScrollBar.
	    return new InkaComboPopup(this.comboBox);
	}

    }

    class InkaComboPopup extends BasicComboPopup {
	private static final long serialVersionUID = 1L;

	public InkaComboPopup(JComboBox<?> combo) {
	    super((JComboBox<Object>) combo);
	}

	public JScrollBar getVerticalScrollBar() {
	    return this.scroller.getVerticalScrollBar();
	}
    }
}
