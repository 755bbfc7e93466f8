/*
 * Keeps a back/forward history of the work panels and components shown in the main frame, and
 * reacts to tab changes and to clicks on tab icons. Tab switches arrive through stateChanged,
 * which records the current work panel via appendComponent unless recording is switched off with
 * setNoAdding. geheZurueck and geheVor move a cursor through that history and ask MainFrame to
 * show the selected entry again. appendComponent and the navigation methods also set whether the
 * shared back and forward actions are enabled.
 */
package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.masken.ArbeitsPanel;
import com.calvalia.client.aia.system.Actions;
import com.calvalia.client.aia.system.helper.InkaClientUtil;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.FocusManager;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ExtendetEventLogik
	implements ChangeListener,MouseListener
{

	private MainFrame mMainFrame = null;
	/**
	 * History entries, oldest first; appendComponent keeps at most 20.
	 */
	private Vector<ComponentPositionStruct> mVorZurueck = new Vector<ComponentPositionStruct>() ;
	/**
	 * Number of entries up to and including the current one, so the current entry is
	 * mVorZurueck.get(miPostitionVorZurueck-1); it is 0 while the history is empty.
	 */
	private int miPostitionVorZurueck = 0;
	/**
	 * While true, stateChanged still refreshes menus and focus but adds nothing to the history.
	 */
	private boolean mbNoAdding = false ;


	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent rEvent) {
		// The casts require this listener to be registered on a JTabbedPane whose tab icons are
		// ComponentIcon instances; a click inside the selected tab's icon closes that tab through
		// the "Schliessen" action.
		JTabbedPane lPane = (JTabbedPane)rEvent.getSource() ;
		int lIndex = lPane.getSelectedIndex() ;
		if(lIndex != -1){
			ComponentIcon lCI = (ComponentIcon)lPane.getIconAt(lIndex) ;
			if(lCI != null){
				if(lCI.isInIcon(rEvent.getX(), rEvent.getY())){
					AIALog.gEventlog.debug("Icontreffer bei Pane Nr."+lIndex);
					MainFrame.getInstance().executeAction("Schliessen");
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent rEvent) { }

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent rEvent) { }

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public void mousePressed(MouseEvent rEvent) {
	}

	/* (non-Javadoc)
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public void mouseReleased(MouseEvent rEvent) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
	 */
	public void stateChanged(ChangeEvent e){
		// Menus are refreshed on every tab change, even while recording is switched off.
		MainFrame.getInstance().updateMenus();
		if(this.mbNoAdding == false && mMainFrame.getCurrentArbeitsPanel() != null){
		   this.appendComponent(mMainFrame.getCurrentArbeitsPanel(),mMainFrame.getCurrentArbeitsPanel());
		   // The title is compared case-insensitively; for a "Neue Suche" panel the search panel
		   // gets the focus at once.
		   if("Neue Suche".equalsIgnoreCase(mMainFrame.getCurrentArbeitsPanel().getTitel())){
			   mMainFrame.getCurrentArbeitsPanel().getSuchPanel().grabFocus() ;
		   }
		}
		// The new work panel becomes the focus cycle root for both managers; any failure is only
		// logged at debug level.
		try {
			FocusManager.getCurrentManager().setGlobalCurrentFocusCycleRoot(
				mMainFrame.getCurrentArbeitsPanel());
			FocusManager
				.getCurrentKeyboardFocusManager()
				.setGlobalCurrentFocusCycleRoot(mMainFrame.getCurrentArbeitsPanel());
		}catch(Exception ex){
			AIALog.gEventlog.debug("Konnte den Fokus nicht umsetzen.",ex) ;
		}
	}

	public ExtendetEventLogik(MainFrame rFrame) {
		super();
		mMainFrame = rFrame ;
	}

	/**
	 * Moves the cursor back and shows that entry, recursing further back past entries that are
	 * already on screen or whose component is no longer attached to a MainFrame. Example: with 3
	 * entries and cursor 3, the cursor becomes 2 and index 1 is tried; if that fails, cursor 1
	 * tries index 0; one more failure lets the cursor drop below 1, so it is clamped to 1 and
	 * recursion stops.
	 */
	public void geheZurueck(){
		boolean lbRecurse = true ;
		this.miPostitionVorZurueck--;
		// Back stays enabled only while an older entry lies before the new position.
		Actions.gActionGeheZurueck.setEnabled(this.miPostitionVorZurueck>1);
		Actions.gActionGeheVor.setEnabled(true);
		if(this.miPostitionVorZurueck < 1){ 
			this.miPostitionVorZurueck = 1;
			lbRecurse = false ; 
		}
		ComponentPositionStruct lPos = mVorZurueck.get(this.miPostitionVorZurueck-1);
		if(lPos != null && this.isEingeklinkt(lPos.mComponent) && this.isShown(lPos) == false){
			MainFrame.getInstance().showComponent(lPos.mPanel,lPos.mComponent);
		}else{
			if(lbRecurse)
			  this.geheZurueck() ;
		}
	}
	/**
	 * Compares by identity: the entry's panel must be the current work panel and must be showing
	 * exactly the entry's component.
	 */
	private boolean isShown(ComponentPositionStruct pos) {
		if( MainFrame.getInstance().getCurrentArbeitsPanel() == pos.mPanel && 
				pos.mPanel.getAngezeigteArbeitsFlaeche() == pos.mComponent){
			return true ;
		}
		return false;
	}
	
	/**
	 * Moves the cursor forward and shows that entry, recursing past entries whose component is no
	 * longer attached to a MainFrame.
	 */
	public void geheVor(){
		miPostitionVorZurueck++;
		Actions.gActionGeheZurueck.setEnabled(true);
		Actions.gActionGeheVor.setEnabled(miPostitionVorZurueck < mVorZurueck.size());
		// If the cursor now lies one past the last entry, nothing is shown and the cursor stays at
		// size+1.
		if(mVorZurueck.size() == miPostitionVorZurueck-1)
			return ;
		ComponentPositionStruct lPos = mVorZurueck.get(miPostitionVorZurueck-1);
		if(lPos != null && this.isEingeklinkt(lPos.mComponent)){
			MainFrame.getInstance().showComponent(lPos.mPanel,lPos.mComponent);
		}else{
			this.geheVor() ;
		}
	}

	/**
	 * Prüft, ob die Komponente in einem MainFrame hängt.
	 * @param component
	 * @return true, wenn ein MainFrame unter den Elternkomponenten ist
	 */
	private boolean isEingeklinkt(Component component) {
		// Walks up the parent chain until a MainFrame or the top is reached; any exception during
		// the walk counts as not attached.
		try{
			if(component == null)
			  return false;
			do{
				component = component.getParent();
			}while (component != null && (component instanceof MainFrame) == false);
		}catch(Exception e){
			AIALog.guilog.debug("Just for Info, keine Panik :",e);
			return false;
		}
		// component is non-null here only if the loop stopped at a MainFrame.
		return component != null;
	}

	/**
	 * Adds a panel/component pair as the newest entry after the cursor. It ignores an exact repeat
	 * of the last entry. If the last entry for the same panel has no component, lComp is filled
	 * into it instead. It skips a panel-only entry (lAP == lComp) for a panel that is already
	 * last.
	 */
	public void appendComponent(ArbeitsPanel lAP,Component lComp){
		if(lAP == null || lComp == null){
			AIALog.guilog.error("Vor<->Zur\u00fcck Logik bekamm null Wert",new NullPointerException("Vor<->Zur\u00fcck Logik bekamm null Wert"));
			InkaClientUtil.showErrorMessage("Vor<->Zur\u00fcck Logik bekamm null Wert", new NullPointerException("Vor<->Zur\u00fcck Logik bekamm null Wert")) ;
		}
		AIALog.guilog.debug("F\u00fcge folgende Components hinzu: \n"+lAP.toString()+"\n"+lComp.toString());
		ComponentPositionStruct lStruct = new ComponentPositionStruct() ;
		lStruct.mPanel = lAP ; 
		lStruct.mComponent = lComp;
		if(mVorZurueck.size()>0){
			ComponentPositionStruct lLastInVector = mVorZurueck.lastElement() ;
			if(lLastInVector.mPanel == lAP){
				if(lLastInVector.mComponent == lComp){
					return ;
				}else if(lLastInVector.mComponent == null){
					lLastInVector.mComponent = lComp ;
					return ;
				}else if(lAP == lComp){
					return ;
				}
			}
		}
		// Entries after the cursor are forward history, and the new entry replaces them; e.g. 5
		// entries with cursor 2 keep indices 0 and 1, and the new entry lands at index 2.
		while(this.mVorZurueck.size() > miPostitionVorZurueck && miPostitionVorZurueck >= 0)
			mVorZurueck.removeElementAt(miPostitionVorZurueck);
		mVorZurueck.add(lStruct);
		miPostitionVorZurueck ++ ;
		Actions.gActionGeheZurueck.setEnabled(miPostitionVorZurueck>1);
		Actions.gActionGeheVor.setEnabled(false);
		// At 21 entries, the oldest is dropped and the cursor is shifted back with it.
		if(miPostitionVorZurueck > 20){
			miPostitionVorZurueck -- ;
			mVorZurueck.remove(0);
		}
	}

	/**
	 * One history entry: a work panel and the component shown in it, which may be the panel
	 * itself.
	 */
	private class ComponentPositionStruct {
		public ArbeitsPanel mPanel ;
		public Component mComponent ;
	}

	 
	public boolean isNoAdding() {
		return mbNoAdding;
	}

	
	public void setNoAdding(boolean vbNoAdding) {
		this.mbNoAdding = vbNoAdding;
	}

	/**
	 * Removes every entry for the given panel. The cursor goes down once per removed entry, and i
	 * steps back so the element that slid into slot i is checked too. The action states are left
	 * unchanged.
	 */
	public void removeArbeitspanel(ArbeitsPanel lAP) {
		for(int i =0; i<mVorZurueck.size(); i++){
			ComponentPositionStruct element = mVorZurueck.get(i);
			if(element.mPanel == lAP){
				this.mVorZurueck.remove(i);
				this.miPostitionVorZurueck-- ;
				i-- ;
			}
		}
	}

	/**
	 * Setzt die Vor/Zurück-Position hinter den neuesten Eintrag, z. B. nachdem
	 * Einträge entfernt wurden (removeArbeitspanel zählt die Position für jeden
	 * entfernten Eintrag zurück).
	 */
	public void setzNachHinten() {
		miPostitionVorZurueck = mVorZurueck.size();
		Actions.gActionGeheZurueck.setEnabled(miPostitionVorZurueck > 1);
		Actions.gActionGeheVor.setEnabled(false);
	}

	/**
	 * Same as removeArbeitspanel, but entries are matched by component identity.
	 */
	public void removeComponent(Component rComp) {
		for(int i =0; i<mVorZurueck.size(); i++){
			ComponentPositionStruct element = mVorZurueck.get(i);
			if(element.mComponent == rComp){
				this.mVorZurueck.remove(i);
				this.miPostitionVorZurueck-- ;
				i-- ;
			}
		}
	}
}
