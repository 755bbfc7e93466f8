/*
 * Builds a collapsible menu panel: a checkbox at the top and a column of buttons, where pressing a
 * button shows that button's list of AIAMenuItem entries in the row just below it. The checkbox
 * switches the panel between full width (150) and the checkbox's own width, and while collapsed,
 * hovering starts an Ausklapptrigger thread that expands or collapses it after a configured delay.
 * Dragging an expanded menu lifts it out of the parent frame into an undecorated floating JFrame.
 * While that frame is within 50 pixels of the parent's left or right edge a placeholder panel
 * marks the spot, and releasing on the checkbox docks the menu there. Clicking an item either
 * notifies the registered MenuListeners or runs the item's own action, and key events are passed
 * on to MainFrame.
 */
package com.calvalia.client.aia.gui.general.container;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.MainFrame;
import com.calvalia.client.aia.gui.general.controls.AIAMenuItem;
import com.calvalia.client.aia.system.InkaClientProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class KlappMenu extends AIAPanel implements ActionListener, ItemListener, KeyListener {
	
	/**
	 * Slots in maListenArray and also the grid rows for the lists. Each is one row below its
	 * button's row (1, 3, 5, 7, 9, 11), so an opened list appears directly under the button that
	 * opened it.
	 */
	private final int klappMenuIndex_AuftragErfassung= 2;
	private final int klappMenuIndex_Akte= 4;
	private final int klappMenuIndex_Abrechnung= 6;
	private final int klappMenuIndex_Historie= 8;
	private final int klappMenuIndex_CTI= 12;
	private final int klappMenuIndex_Stammdaten= 10;

	private static final long serialVersionUID= 1L;
	/**
	 * Shared by every instance; it only numbers the trigger threads' names.
	 */
	private static long glTriggerCounter= 0;

	/**
	 * Values of miIsAtBorder, telling whether the floating menu is near no edge, the left edge or
	 * the right edge of the parent frame.
	 */
	private static final int giK_Position_None= 0;
	private static final int giK_Position_West= 1;	//Die beiden zulässigen Positionen linksbündig oder rechtsbündig
	private static final int giK_Position_East= 2;

	/**
	 * Created in generateLists, so addMenuListener works only once the constructor has run.
	 */
	private ArrayList<MenuListener> mSelectionListener= null;
	private Ausklapptrigger mAusklappTrigger= null;
	  
	private Point mDragStartingPoint;
	private JList<AIAMenuItem> maListenArray[];
	/**
	 * True while the menu sits in jfraKlappFrame rather than in the parent frame; hover expansion
	 * is suppressed while it is set.
	 */
	private boolean mbFloating= false;
	/**
	 * True while collapsed to checkbox width; mouseDragged ignores drags in that state.
	 */
	private boolean mbIsSmall;
	/**
	 * Direction the next Ausklapptrigger will apply: true expands, false collapses. It is read
	 * both before and after the trigger's sleep.
	 */
	private boolean mbWirdAusgeklappt= false;
	private int miIsAtBorder= 0;
	private JButton jbtnAbrechnung= null;
	private JButton jbtnAuftragsbearbeitung= null;
	private JButton jbtnAuftragserfassung= null;
	private JButton jbtnStammdaten= null;
	private JCheckBox jchkEinklappChecker= null;
	private JComponent jcompMenuFieldPanel= null;
	private JFrame jfraKlappFrame;
	private JFrame jfraParentFrame;
	/**
	 * Placeholder with a coloured border, added at the parent's WEST or EAST edge to preview where
	 * the floating menu will dock.
	 */
	private JPanel jfraDummyPanel;
	private JButton jbtnCTI= null;
	private JButton jbtnHistorie= null;
	
	  
	/**
	 * The order matters: initialize creates the checkbox and buttons, generateLists then builds
	 * the lists and the listener list, and an unstarted trigger is created so the isAlive checks
	 * in the handlers always have an object. Mouse and key listeners go only on the direct
	 * children present at this point (buttons, placeholder, checkbox). The lists get their mouse
	 * listener in generateLists.
	 */
	public KlappMenu(JFrame rParent){
	    super();
	    Component[] laAllComponents;
	    jfraParentFrame= rParent;
	    jfraDummyPanel= new JPanel();
	    jfraDummyPanel.setBorder(new LineBorder(InkaClientProperties.getColor("farben.AIAColor"), 2));
	    initialize();
	    generateLists();
	    mAusklappTrigger= new Ausklapptrigger();
	    laAllComponents= this.getComponents();
	    for (int i= 0; i < laAllComponents.length; i++){
	    	Component component= laAllComponents[i];
	    	component.addMouseListener(this);
	    	component.addKeyListener(this);
	    }
	  }
	
	  public void actionPerformed(ActionEvent rEvent){
	    // The button texts double as action commands, so they are matched here. Any command that
	    // is not recognised falls through to the Stammdaten list.
	    if (rEvent.getActionCommand() != null){
	        GridBagConstraints lGBC= new GridBagConstraints();
	        lGBC.gridx= 0;
	        lGBC.gridy= 10;
	        lGBC.weightx= 1.0;
	        lGBC.weighty= 1.0;
	        lGBC.fill= GridBagConstraints.BOTH;
	        
	        int liPosition;
	        String lSource= rEvent.getActionCommand();
			if (lSource.equalsIgnoreCase("Auftragserfassung"))
				liPosition= klappMenuIndex_AuftragErfassung;
			else if (lSource.equalsIgnoreCase("Akte"))
				liPosition= klappMenuIndex_Akte;
			else if (lSource.equalsIgnoreCase("Abrechnung"))
				liPosition= klappMenuIndex_Abrechnung;
			else if (lSource.equalsIgnoreCase("Historie"))
				liPosition= klappMenuIndex_Historie;
			else if (lSource.equalsIgnoreCase("CTI"))
				liPosition= klappMenuIndex_CTI;
			else	//Stammdaten
				liPosition= klappMenuIndex_Stammdaten;
			// Removing the previous list first keeps only one list in the panel. For example,
			// pressing "Akte" puts maListenArray[4] into grid row 4, directly below the Akte
			// button in row 3. The gridy of 10 set above is always overwritten with liPosition.
			this.remove(jcompMenuFieldPanel);
			jcompMenuFieldPanel= maListenArray[liPosition];
			jcompMenuFieldPanel.setName("KlappMenuFieldPane");
			lGBC.gridy= liPosition;
			this.add(jcompMenuFieldPanel, lGBC);
			this.revalidate();
	    }
	  }
	
	  public void addMenuListener(MenuListener rListener){
		  mSelectionListener.add(rListener);
	  }
	  
	  public void componentMoved(ComponentEvent rEvent){
	    // Only moves of the floating frame count. Example: parent at x=100 with width 800 (right
	    // edge 900). A frame at x=130 is 30 px from the left edge, under the 50 px snap distance,
	    // so it snaps WEST. A frame at x=720 with width 150 (right edge 870) is 30 px from the
	    // right edge and snaps EAST.
	    if (rEvent.getSource() == jfraKlappFrame){
	      int liSchnappLevel;
	      Point lPos= jfraKlappFrame.getLocation();
	      Point lParentPos= jfraParentFrame.getLocation();
	      liSchnappLevel= 50;
	      if (Math.abs(lPos.x - lParentPos.x) < liSchnappLevel){	//links ?
	    	  // The placeholder copies the menu's sizes so the parent frame reserves exactly the
	    	  // space the docked menu will need.
	    	  jfraDummyPanel.setPreferredSize(this.getPreferredSize());
	    	  jfraDummyPanel.setMinimumSize(this.getMinimumSize());
	    	  jfraParentFrame.getContentPane().add(jfraDummyPanel, BorderLayout.WEST);
	    	  jfraParentFrame.validate();
	    	  miIsAtBorder= giK_Position_West;
	      }else if (Math.abs(lPos.x + jfraKlappFrame.getSize().width - (lParentPos.x + jfraParentFrame.getSize().width)) <liSchnappLevel){
	    	  jfraDummyPanel.setPreferredSize(this.getPreferredSize());
	    	  jfraDummyPanel.setMinimumSize(this.getMinimumSize());
	    	  jfraParentFrame.getContentPane().add(jfraDummyPanel, BorderLayout.EAST);
	          jfraParentFrame.validate();
	          miIsAtBorder= giK_Position_East;
	      }else{
	        // Outside both snap zones the placeholder is taken away again, and mouseReleased will
	        // then not dock.
	        jfraParentFrame.remove(jfraDummyPanel);
	        jfraParentFrame.validate();
	        miIsAtBorder=  giK_Position_None;
	      }
	    }
	  }
	
	  public void componentHidden(ComponentEvent rEvent){}
	
	  public void componentResized(ComponentEvent rEvent){}
	
	  public void componentShown(ComponentEvent rEvent){}
	
	  public void itemStateChanged(ItemEvent rEvent){
	    if (rEvent.getSource() == jchkEinklappChecker){
	      klapp();
	    }
	  }
	  
	  private void klapp(){
	    Dimension lDim= this.getSize();
	    // Selected means expanded: 150 px wide. Unselected shrinks the panel to the checkbox's
	    // preferred width, leaving only the checkbox visible.
	    if (jchkEinklappChecker.isSelected()){	//Ausgeklappt werden
	      lDim.width= 150;
	      mbIsSmall= false;
	    }else{
	      lDim.width= jchkEinklappChecker.getPreferredSize().width;
	      mbIsSmall= true;
	    }
	    this.setPreferredSize(lDim);	//Wenn man die Preferred nicht setzt, bleibt das Panel auf der alten Breite
	    this.setSize(lDim);
	    try{
	    	// Cancels a pending hover trigger so it cannot undo the width just chosen by hand.
	    	if (mAusklappTrigger.isAlive())
	    		mAusklappTrigger.interrupt();
	    }catch (Exception e){
	    	e.printStackTrace();
	    }
	    this.revalidate();
	  }
	
	  public void mouseClicked(MouseEvent rEvent){
	    AIAMenuItem   lItem;
	    
	    // The click count must equal the configured value exactly. If it is 2, for instance,
	    // single clicks do nothing and only the second click of a double-click acts.
	    if ((rEvent.getSource() instanceof JList) && (rEvent.getClickCount() == InkaClientProperties.getInt("gui.MenuKlickCount")) 
	        && (rEvent.getButton() == MouseEvent.BUTTON1)){	//Linker Mausklick
	      lItem= ((JList<AIAMenuItem> )rEvent.getSource()).getSelectedValue();
		  if (lItem != null)
		        if (lItem.getAction() == null){
			        // An item marked isNurGeoeffnet is passed on only while an Akte is shown,
			        // matching the greyed-out look from KlappListItemRenderer. Each listener gets
			        // its own MenuEvent with the item as source.
			        if (MainFrame.getInstance().isShowingOpenAkte() || ! lItem.isNurGeoeffnet()) {
				        MenuEvent    lEvent;
					    for (int i= 0; i < mSelectionListener.size(); i++){
					    	MenuListener listener= mSelectionListener.get(i);
					    	lEvent= new MenuEvent(lItem);
					    	listener.menuSelected(lEvent);
					    }
			        }
		        }else{
					// Items with their own action bypass the listeners and the open-Akte check.
					// The action runs directly with id 1 and the action's string as command.
					ActionEvent lAE= new ActionEvent(lItem, 1, lItem.getAction().getActionString());
					lItem.getAction().actionPerformed(lAE);
		        }
	    }
	  }
	
	  public void mouseDragged(MouseEvent rEvent){

	      Point lMousePosition= rEvent.getPoint();
	      Point lScreenLocation= this.getLocationOnScreen();
	      if (mbIsSmall)
	    	  return;	//Folgendes nur ausfuehren, wenn Menue ausgeklappt
	      
	      // Centres the panel horizontally under the cursor and puts the cursor at half the
	      // checkbox's height, since the checkbox is the component being dragged.
	      int liPosX= lScreenLocation.x + lMousePosition.x - ((int)(getSize().width / 2));
	      int liPosY= lScreenLocation.y + lMousePosition.y - ((int)(jchkEinklappChecker.getSize().height / 2));
	      if (mbFloating){
	        jfraKlappFrame.setLocation(liPosX, liPosY);
	      }else{
	      	// The threshold is applied to the square root of |dx|+|dy|. Example: moving 30 and 34
	      	// px gives sqrt(64)=8, which does not tear off; 40 and 25 gives sqrt(65)≈8.06 > 8,
	      	// which does.
	      	double lDistance= Math.sqrt(Math.abs(mDragStartingPoint.x - lMousePosition.x) 
	            									+ Math.abs(mDragStartingPoint.y - lMousePosition.y));
	      	if (lDistance > 8){
	          // Expands first, so the new frame is sized from the full 150 px width. The checkbox
	          // is then disabled so the menu cannot be collapsed while floating.
	          this.klappEin(false);
	          jfraParentFrame.getContentPane().remove(this);
	          jfraParentFrame.validate();


	          jfraKlappFrame= new JFrame();
	          jfraKlappFrame.getContentPane().setLayout(new BorderLayout());
	          jfraKlappFrame.getContentPane().add(this, BorderLayout.CENTER);
	          jchkEinklappChecker.setEnabled(false);
	          jfraKlappFrame.setUndecorated(true);
	          jfraKlappFrame.setSize(this.getSize());
	          jfraKlappFrame.setLocation(liPosX, liPosY);
	          // The frame reports moves to componentMoved, which drives the snapping preview.
	          jfraKlappFrame.addMouseMotionListener(this);
	          jfraKlappFrame.addComponentListener(this);
	          jfraKlappFrame.addMouseListener(this);
	          jfraKlappFrame.setVisible(true);
	          mbFloating= true;
	          this.getParent().repaint();
	          //Erneut aufrufen, damit das gefloatete Menue direkt an der richtigen Stelle erscheint
	          this.mouseDragged(rEvent);
	        }
	      }
	  }
	
	  public void mouseEntered(MouseEvent rEvent){
	    // Hover acts only when the menu is collapsed, no expansion is already pending, and it is
	    // not floating.
	    if (! jchkEinklappChecker.isSelected() && ! mbWirdAusgeklappt && ! mbFloating){
	    	//Ich bin eingeklappt, kein anderer Trigger schon dabei auszuklappen und 
	    	//das Menue ist nicht in einem separaten Fenster
	      mbWirdAusgeklappt= true;
	      // Any running trigger is interrupted so only the newest one resizes the panel.
	      if (mAusklappTrigger.isAlive())	//Wenn dieser Trigger aktiv ist, abbrechen
	    	  mAusklappTrigger.interrupt();
	      mAusklappTrigger= new Ausklapptrigger();
	      mAusklappTrigger.start();
	    }
	  }
	
	  public void mouseExited(MouseEvent rEvent){
	    // Leaving while an expansion is pending or done flips the direction and starts a collapse
	    // trigger. A quick enter-exit therefore cancels the expand and the panel stays small.
	    if (! jchkEinklappChecker.isSelected() && mbWirdAusgeklappt && ! mbFloating){
	        //Ich bin eingeklappt, ein anderer Trigger schon dabei, auszuklappen und das Menue ist nicht in einem separaten Fenster
	      mbWirdAusgeklappt= false;
	      if (mAusklappTrigger.isAlive())
	    	  mAusklappTrigger.interrupt();
		      mAusklappTrigger= new Ausklapptrigger();
		      mAusklappTrigger.start();
	    }
	  }
	
	  public void mouseMoved(MouseEvent rEvent){
		  
	  }
	
	  public void mousePressed(MouseEvent lEvent){
	    // Point relative to the pressed component; mouseDragged measures the tear-off distance
	    // from it.
	    mDragStartingPoint= lEvent.getPoint();
	    
	  }
	
	  public void mouseReleased(MouseEvent rEvent){
	    mDragStartingPoint= null;
	    // Docking happens only when the release comes from the checkbox (the drag handle) and the
	    // frame is inside a snap zone. Otherwise the menu stays floating.
	    if ((miIsAtBorder !=  giK_Position_None) && (rEvent.getSource() == jchkEinklappChecker)){
	      jfraParentFrame.getContentPane().remove(jfraDummyPanel);
	      jfraKlappFrame.getContentPane().remove(this);
	      jchkEinklappChecker.setEnabled(true);
	      // Moves the panel out of the floating frame and into the parent at the previewed edge,
	      // then discards the frame and resets the floating state.
	      if (miIsAtBorder == giK_Position_West)
	        jfraParentFrame.getContentPane().add(this, BorderLayout.WEST);
	      else
	        jfraParentFrame.getContentPane().add(this, BorderLayout.EAST);
	      jfraKlappFrame.setVisible(false);
	      jfraKlappFrame= null;
	      miIsAtBorder= giK_Position_None;
	      mbFloating = false;
	      jfraParentFrame.validate();
	    }
	  }
	
	  
	  public void removeMenuListener(MenuListener rListener){
	    mSelectionListener.remove(rListener);
	  }
	  
	  /**
	   * Empty placeholder that holds grid row 12 until actionPerformed swaps in the first list.
	   */
	  private Component getComponentMenuFieldPanel(){
	    if (jcompMenuFieldPanel == null){
	      jcompMenuFieldPanel= new JPanel();
	      jcompMenuFieldPanel.setName("KlappMenuFieldPanel");
	    }
	    return jcompMenuFieldPanel;
	  }
	
	  private JButton getButtonAbrechnung(){
	    if (jbtnAbrechnung == null){
	      jbtnAbrechnung= new JButton();
	      jbtnAbrechnung.setText("Abrechnung");
	      jbtnAbrechnung.setName("KlappAbrechnung");
	      jbtnAbrechnung.addActionListener(this);
	    }
	    return jbtnAbrechnung;
	  }
	
	  private JButton getButtonAuftragsbearbeitung(){
	    if (jbtnAuftragsbearbeitung == null){
	      jbtnAuftragsbearbeitung= new JButton();
	      jbtnAuftragsbearbeitung.setText("Akte");
	      jbtnAuftragsbearbeitung.setName("KlappAuftragsbearbeitung");
	      jbtnAuftragsbearbeitung.addActionListener(this);
	    }
	    return jbtnAuftragsbearbeitung;
	  }
	
	  private JButton getButtonAuftragserfassung(){
	    if (jbtnAuftragserfassung == null){
	      jbtnAuftragserfassung= new JButton();
	      jbtnAuftragserfassung.setText("Auftragserfassung");
	      // Hidden, so its list can be opened only if an "Auftragserfassung" command arrives by
	      // some other route.
	      jbtnAuftragserfassung.setVisible(false);
	      jbtnAuftragserfassung.addActionListener(this);
	    }
	    return jbtnAuftragserfassung;
	  }
	
	  private JButton getButtonStammdaten(){
	    if (jbtnStammdaten == null){
	      jbtnStammdaten= new JButton();
	      jbtnStammdaten.setText("Stammdaten");
	      jbtnStammdaten.setName("KlappStammdaten");
	      jbtnStammdaten.addActionListener(this);
	    }
	    return jbtnStammdaten;
	  }

	  private JButton getButtonCTI(){
		    if (jbtnCTI == null){
		      jbtnCTI= new JButton();
		      jbtnCTI.setText("CTI");
		      jbtnCTI.setName("KlappCTI");
		      jbtnCTI.addActionListener(this);
		    }
		    return jbtnCTI;
		  }

	  private JCheckBox getCheckBoxEinklappChecker(){
	    if (jchkEinklappChecker == null){
	      jchkEinklappChecker= new JCheckBox();
	      // Starts selected, meaning the menu starts expanded.
	      jchkEinklappChecker.setSelected(true);
	      jchkEinklappChecker.setName("KlappEinklappChecker");
	      jchkEinklappChecker.setBackground(InkaClientProperties.getColor("farben.AIAColor"));
	      // Motion events on the checkbox drive mouseDragged, which makes it the drag handle.
	      jchkEinklappChecker.addMouseMotionListener(this);
	      jchkEinklappChecker.addItemListener(this);
	    }
	    return jchkEinklappChecker;
	  }
	
	  private void generateLists(){	//Hier den Befehlssatz anpassen, falls dieser nicht fuer jede Oberflaeche gleich ist
	    Vector<AIAMenuItem> lListItems;
	    KlappListItemRenderer lKLR;
	    // Thirteen slots, but only the even indices 2 to 12 are filled; the rest stay null. All
	    // six lists share one renderer.
	    maListenArray= new JList[13];
	    mSelectionListener= new ArrayList<>();
	    lKLR= new KlappListItemRenderer();

	    // Each list's entries come from AIAMenuItem.getMenuList with its own first argument.
	    // Registering this as mouse listener routes item clicks to mouseClicked.
	    lListItems= AIAMenuItem.getMenuList(1, 1);
	    maListenArray[klappMenuIndex_AuftragErfassung]= new JList<>(lListItems);
	    maListenArray[klappMenuIndex_AuftragErfassung].setCellRenderer(lKLR);
	    maListenArray[klappMenuIndex_AuftragErfassung].addMouseListener(this);
	    
	    lListItems= AIAMenuItem.getMenuList(2, 1);
	    maListenArray[klappMenuIndex_Akte]= new JList<>(lListItems);
	    maListenArray[klappMenuIndex_Akte].setCellRenderer(lKLR);
	    maListenArray[klappMenuIndex_Akte].addMouseListener(this);
	    
	    lListItems= AIAMenuItem.getMenuList(4, 1);
	    maListenArray[klappMenuIndex_Abrechnung]= new JList<>(lListItems);
	    maListenArray[klappMenuIndex_Abrechnung].setCellRenderer(lKLR);
	    maListenArray[klappMenuIndex_Abrechnung].addMouseListener(this);
	    
	    lListItems= AIAMenuItem.getMenuList(6, 1);
	    maListenArray[klappMenuIndex_Historie]= new JList<>(lListItems);
	    maListenArray[klappMenuIndex_Historie].setCellRenderer(lKLR);
	    maListenArray[klappMenuIndex_Historie].addMouseListener(this);
	    
	    lListItems= AIAMenuItem.getMenuList(3, 1);
	    maListenArray[klappMenuIndex_Stammdaten]= new JList<>(lListItems);
	    maListenArray[klappMenuIndex_Stammdaten].setCellRenderer(lKLR);
	    maListenArray[klappMenuIndex_Stammdaten].addMouseListener(this);
	    
	    lListItems= AIAMenuItem.getMenuList(5, 1);
	    maListenArray[klappMenuIndex_CTI]= new JList<>(lListItems);
	    maListenArray[klappMenuIndex_CTI].setCellRenderer(lKLR);
	    maListenArray[klappMenuIndex_CTI].addMouseListener(this);
	  }
	
	  private void initialize(){
	    GridBagConstraints gbc_historie= new GridBagConstraints();
	    GridBagConstraints gbc_checkBox = new GridBagConstraints();
	    GridBagConstraints gbc_ComponentMenuPanel = new GridBagConstraints();
	    GridBagConstraints gbc_stammDaten = new GridBagConstraints();
	    GridBagConstraints gbc_cti = new GridBagConstraints();
	    GridBagConstraints gbc_Abrechnung = new GridBagConstraints();
	    GridBagConstraints gbc_Auftragsbearbeitung = new GridBagConstraints();
	    GridBagConstraints gbc_auftragserfassung = new GridBagConstraints();
	    // Grid rows: checkbox in row 0, buttons in the odd rows 1 to 11, and the placeholder in
	    // row 12, which is the only one taking extra vertical space (weighty 1.0).
	    this.setLayout(new GridBagLayout());
	    this.setSize(163, 328);
	    this.setName("KlappMenu");
	    this.setBorder(BorderFactory.createCompoundBorder(
	    					BorderFactory.createBevelBorder(BevelBorder.RAISED),
								BorderFactory.createBevelBorder(BevelBorder.LOWERED)));
	    gbc_auftragserfassung.gridx = 0;
	    gbc_auftragserfassung.gridy = 1;
	    gbc_auftragserfassung.insets= new Insets(0, 0, 0, 0);
	    gbc_auftragserfassung.fill= GridBagConstraints.HORIZONTAL;
	    gbc_auftragserfassung.anchor= GridBagConstraints.NORTHWEST;
	    gbc_auftragserfassung.weightx= 1.0;
	    gbc_Auftragsbearbeitung.gridx= 0;
	    gbc_Auftragsbearbeitung.gridy= 3;
	    gbc_Auftragsbearbeitung.insets= new Insets(0, 0, 0, 0);
	    gbc_Auftragsbearbeitung.fill= GridBagConstraints.HORIZONTAL;
	    gbc_Auftragsbearbeitung.anchor= GridBagConstraints.NORTHWEST;
	    gbc_Auftragsbearbeitung.weightx= 1.0;
	    gbc_Abrechnung.gridx = 0;
	    gbc_Abrechnung.gridy = 5;
	    gbc_Abrechnung.insets= new Insets(0, 0, 0, 0);
	    gbc_Abrechnung.fill= GridBagConstraints.HORIZONTAL;
	    gbc_Abrechnung.anchor= GridBagConstraints.NORTHWEST;
	    gbc_Abrechnung.weightx = 1.0;
	    gbc_historie.gridx = 0;
	    gbc_historie.gridy = 7;
	    gbc_historie.fill= GridBagConstraints.HORIZONTAL;
	    gbc_stammDaten.gridx = 0;
	    gbc_stammDaten.gridy = 9;
	    gbc_stammDaten.insets= new Insets(0, 0, 0, 0);
	    gbc_stammDaten.fill= GridBagConstraints.HORIZONTAL;
	    gbc_stammDaten.anchor= GridBagConstraints.NORTHWEST;
	    gbc_stammDaten.weightx = 1.0;
	    gbc_cti.gridx = 0;
	    gbc_cti.gridy = 11;
	    gbc_cti.insets= new Insets(0, 0, 0, 0);
	    gbc_cti.fill= GridBagConstraints.HORIZONTAL;
	    gbc_cti.anchor= GridBagConstraints.NORTHWEST;
	    gbc_cti.weightx = 1.0;
	    gbc_ComponentMenuPanel.gridx = 0;
	    gbc_ComponentMenuPanel.gridy = 12;
	    gbc_ComponentMenuPanel.weightx = 1.0;
	    gbc_ComponentMenuPanel.weighty = 1.0;
	    gbc_ComponentMenuPanel.fill= GridBagConstraints.BOTH;
	    gbc_checkBox.gridx = 0;
	    gbc_checkBox.gridy = 0;
	    gbc_checkBox.fill= GridBagConstraints.HORIZONTAL;
	    gbc_checkBox.anchor= GridBagConstraints.CENTER;
	    this.add(getButtonAuftragserfassung(), gbc_auftragserfassung);
	    this.add(getButtonAuftragsbearbeitung(), gbc_Auftragsbearbeitung);
	    this.add(getButtonAbrechnung(), gbc_Abrechnung);
	    this.add(getButtonHistorie(), gbc_historie);
	    this.add(getButtonStammdaten(), gbc_stammDaten);
	    this.add(getButtonCTI(), gbc_cti);
	    this.add(getComponentMenuFieldPanel(), gbc_ComponentMenuPanel);
	    this.add(getCheckBoxEinklappChecker(), gbc_checkBox);
	    this.addMouseListener(this);
	  }
	  
	  /**
	   * One JLabel is reused for every cell, so each call must set all properties again.
	   */
	  static class KlappListItemRenderer extends JLabel implements ListCellRenderer{

		  private static final long serialVersionUID = 1L;

		  public Component getListCellRendererComponent(JList rListe, Object rValue, int viIndex,
			      boolean vbIsSelected, boolean vbCellHasFocus){
		    String     lsText;
		    boolean          lbIsEnabled;
		    boolean          lbHatBerechtigung;
		    
		    lsText= rValue.toString();
		    this.setText(lsText);
		    lbIsEnabled= MainFrame.getInstance().isShowingOpenAkte();
              // Items without an action count as permitted. For items with an action, the action's
              // enabled state decides.
              lbHatBerechtigung = ((AIAMenuItem)rValue).getAction() != null ? ((AIAMenuItem)rValue).getAction().isEnabled() : true;
		    this.setIcon(((AIAMenuItem)rValue).getIcon());
		    
		    if (vbIsSelected){
		      this.setBackground(rListe.getSelectionBackground());
		      this.setForeground(rListe.getSelectionForeground());
		    }else{
		      this.setBackground(rListe.getBackground());
		      this.setForeground(rListe.getForeground());
		    }
		    // A cell is drawn enabled only when permitted and, for isNurGeoeffnet items, only
		    // while an Akte is shown.
		    this.setEnabled(lbHatBerechtigung && (! ((AIAMenuItem)rValue).isNurGeoeffnet() || lbIsEnabled));
		    this.setFont(rListe.getFont());
		    // Without opaque the label would not paint its background, and selected cells would
		    // look unselected.
		    this.setOpaque(true);
		    return this;
		  }
	  }
	  
	  //Klasse zum Triggern des verzoegerten Ausklappens
	  private class Ausklapptrigger extends Thread{
		
		public Ausklapptrigger(){
			// Each thread gets a unique name from the shared counter, e.g. the third trigger
			// created is "Ausklapptrigger Nr.3".
			setName("Ausklapptrigger Nr." + ++glTriggerCounter);
		}
		
		public void run(){
		  long        mlSleepTime;
	      // The delay is chosen from the direction at start: the Ausklapp delay when expanding,
	      // the Einklapp delay when collapsing.
	      if (mbWirdAusgeklappt){
	    	  mlSleepTime= InkaClientProperties.getInt("gui.Ausklappverzoegerung");
	      }else{
	    	  mlSleepTime= InkaClientProperties.getInt("gui.EinklappVerzoegerung");
	      }
		  try{
		    sleep(mlSleepTime);
		      Dimension lDim= KlappMenu.this.getSize();
		      // The direction is read again after the sleep and the panel is resized to 150 px or
		      // to the checkbox width, in the same way as klapp. An interrupt during the sleep
		      // skips the resize entirely.
		      if (mbWirdAusgeklappt){
		        lDim.width= 150;
		        KlappMenu.this.mbIsSmall= false;
		      }else{
		        lDim.width= KlappMenu.this.jchkEinklappChecker.getPreferredSize().width;
		        KlappMenu.this.mbIsSmall= true;
		      }
		      KlappMenu.this.setPreferredSize(lDim);	//Wenn man die Preferred nicht setzt, bleibt das Panel auf der alten Breite
		      KlappMenu.this.setSize(lDim);
		      KlappMenu.this.revalidate();
		    }catch (InterruptedException ex){	//Wenn der Trigger planmaessig unterbrochen wurde (also keine Aktion folgen soll)
		    	//NOP Soll so sein
		    }   
	      }
	  }

	  /**
	   * Diese Methode initialisiert jbtnHistorie
	   *
	   * @return javax.swing.JButton
	   */
	  private JButton getButtonHistorie() {
	    if (jbtnHistorie == null) {
	      jbtnHistorie = new JButton();
	      jbtnHistorie.setText("Historie");
	      jbtnHistorie.setName("KlappHistorie");
	      jbtnHistorie.addActionListener(this);
	    }
	    return jbtnHistorie;
	  }

	  /**
	   * Klappt das Menu aus- oder ein.
	   * 
	   * @param einklappen true klappt das Menu ein, false klappt es aus
	   */
	  public void klappEin(boolean einklappen) {
	    // Unselected means collapsed. If the state actually changes, setSelected also fires
	    // itemStateChanged, which calls klapp. The direct call makes sure klapp runs even when no
	    // item event fires.
	    jchkEinklappChecker.setSelected(!einklappen);
	    klapp();	    
	  }

	@Override
	public void keyPressed(KeyEvent rEvent) {
		// Key events from the menu's children are passed to MainFrame, so its key handling also
		// applies while focus is in the menu.
		MainFrame.getInstance().procKeyEvent(rEvent);
	}

	@Override
	public void keyReleased(KeyEvent rEvent) {
		MainFrame.getInstance().procKeyEvent(rEvent);
	}

	@Override
	public void keyTyped(KeyEvent rEvent) {
		// Typed keys are logged at debug level with their source before being forwarded like the
		// other key events.
		AIALog.gEventlog.debug("Typed: " + rEvent.getSource());
		MainFrame.getInstance().procKeyEvent(rEvent);
	}
}
