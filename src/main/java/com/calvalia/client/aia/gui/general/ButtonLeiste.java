package com.calvalia.client.aia.gui.general;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.gui.general.container.AIAPanel;
import com.calvalia.client.aia.system.Actions;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventListener;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToggleButton;

/**
 *
 * DE: Diese Komponente existiert als Container für Buttons.
 * EN: This component is a container for buttons.
 */
public class ButtonLeiste extends AIAPanel implements ActionListener {

    private static final long serialVersionUID = 1L;
    /**
     * DE: Die Buttons
     */
    private AbstractButton[] maButtons;
    private boolean mbRecalc = true;
    private int miMax = 0;
    private boolean[] mbROException;

    /**
     * Constructor.
     */
    public ButtonLeiste() {
        initialize();
        setButtons(new String[] { "OK", "Übernehmen", null, "Abbrechen" });
    }

    /**
     *
     * DE:
     * Setzen von Buttons.
     * @param vbEnabled true oder false
     * EN:
     * Set Buttons.
     * @param vbEnabled true or false
     */
    public void setAllButtonsEnabled(boolean vbEnabled) {
        for (int i = 0; i < this.maButtons.length; i++) {
            this.maButtons[i].setEnabled(vbEnabled);
        }
    }

    /**
     *
     * DE:
     * Festlegen, ob Buttons aktiv sind.
     * @param rsButton Name des Buttons.
     * @param vbEnabled true oder false
     * EN:
     * Set whether buttons are active.
     * @param rsButton Name of the button.
     *@param vbEnabled true or false
     */
    public void setButtonEnabled(String rsButton, boolean vbEnabled) {
        for (int i = 0; i < this.maButtons.length; i++) {
            if (this.maButtons[i].getText().equalsIgnoreCase(rsButton)) {
                this.maButtons[i].setEnabled(vbEnabled);
            }
        }
        revalidate();
    }

    /**
     *
     * DE:
     * Setzen von Buttons aktiv.
     * @param viButton Index des Buttons.
     * @param vbEnabled true oder false
     * EN:
     * Set buttons active.
     * @param viButton Index of the button.
     * @param vbEnabled true or false
     */
    public void setButtonEnabled(int viButton, boolean vbEnabled) {
        this.maButtons[viButton].setEnabled(vbEnabled);
    }

    /**
     *
     * DE:
     * Initialisierung der Buttons.
     * @param rasButtons alphanumerische Bezeichnung der Buttons.
     * EN:
     * Initialising the buttons.
     * @param rasButtons alphanumeric label of the button.
     */
    public void setButtons(String[] rasButtons) {
        ArrayList<DButton> lButtons = new ArrayList<DButton>();
        removeAll();
        for (int i = 0; i < rasButtons.length; i++) {
            add(Box.createHorizontalStrut(5));
            if (rasButtons[i] != null) {
                DButton lButton = new DButton(rasButtons[i]);
                lButtons.add(lButton);
                add(lButton);
                add(Box.createHorizontalStrut(5));
                lButton.addActionListener(this);
            } else {
                add(Box.createHorizontalGlue());
            }
        }
        this.maButtons = lButtons.toArray(new AbstractButton[0]);
        this.mbROException = new boolean[this.maButtons.length];
        this.miMax =0;
        recalcMaxWidth();
        repaint();
    }

    /**
     *
     * DE:
     * Festlegen des Action-Commands.
     * @param rasActionCommands Action-Commands der Buttons
     * EN:
     * Set the Action Command.
     * @param rasActionCommands action commands of the buttons
     */
    public void setActionCommands(String[] rasActionCommands) {
        for (int i = 0; i < this.maButtons.length; i++) {
            this.maButtons[i].setActionCommand(rasActionCommands[i]);
        }
    }


    /**
    *
    * DE:
    * Festlegen der Mnemonics.
    * @param vaiMnemonics Feld mit den Mnemonics
    * EN:
    * Specifying the mnemonics.
    * @param vaiMnemonics field with the mnemonics
    */
    public void setMnemonics(int[] vaiMnemonics) {
        for (int i= 0; i < vaiMnemonics.length; i++) {
            this.maButtons[i].setMnemonic(vaiMnemonics[i]);
        }
    }


    /**
     *
     * DE:
     * Setzt die Namen der Buttons.
     * @param rasNames Feld mit den Namen der Buttons.
     * EN:
     * Sets the names of the buttons.
     * @param rasNames field with the names of the buttons.
     */
    public void setNames(String[] rasNames) {
        for (int i= 0; i < rasNames.length; i++) {
            this.maButtons[i].setName(rasNames[i]);
        }
    }

    /**
     *
     * DE:
     * Legt fest, ob die Buttonbreiten neu berechnet werden.
     * @param vbRecalc true oder false.
     * EN:
     * Sets whether the button widths are recalculated.
     * @param vbRecalc true or false.
     */
    public void setRecalc(boolean vbRecalc) {
        this.mbRecalc = vbRecalc;
    }

    /**
     *
     * DE:
     * Gibt an, ob die Buttonbreiten neu berechnet werden.
     * @return true = Berechnung wird durchgeführt
     * EN:
     * Tells whether the button widths are recalculated.
     * @return true = calculation is carried out
     */
    public boolean isRecalc() {
        return this.mbRecalc;
    }

    /*
     * (Kein Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent rEvent) {
        ActionListener[] lListeners = this.mActionListener.getListeners(ActionListener.class);
        for (int i = 0; i < lListeners.length; i++) {
            lListeners[i].actionPerformed(rEvent);
        }
    }

    /*
     * (Kein Javadoc)
     *
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(Graphics rGraphics) {
        recalcMaxWidth();
        super.paintComponent(rGraphics);
    }

    /*
     * Layout, Groesse und Rahmen der Buttonleiste setzen; ein Rechtsklick loggt die Groesse.
     */
    private void initialize() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setSize(522, 39);
        setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        addMouseListener(new MouseAdapter() {
            /*
             * (Kein Javadoc)
             *
             * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
             */
            @Override
            public void mouseClicked(MouseEvent e) {
                if (e.getButton() == MouseEvent.BUTTON3) {
                	AIALog.guilog.debug("Width: " + getWidth() + " Height: " + getHeight());
                }
            }

        });
    }

    private void recalcMaxWidth() {
        if (this.mbRecalc && this.miMax == 0) {
            int liHeight = getPreferredSize().height;
            for (int i = 0; i < this.maButtons.length; i++) {
                int liAct = this.maButtons[i].getPreferredSize().width;
                if (liAct > this.miMax) {
                    this.miMax = liAct;
                }
            }
            for (int i = 0; i < this.maButtons.length; i++) {
            	this.maButtons[i].setPreferredSize(new Dimension(this.miMax, this.maButtons[i].getPreferredSize().height));
            }
            setPreferredSize(new Dimension(this.miMax * this.maButtons.length + 6, liHeight));
        }
    }

    public void setActions(Actions.AIAAction[] raActions) {
        for (int i = 0; i < this.maButtons.length; i++) {
            if (raActions[i] != null) {
                this.maButtons[i].setAction(raActions[i]);
            }
        }
    }

    public void addButtons(AIAPanel.OwnFocusTraversalPolicy rFocusPolicy) {
        for (int i = 0; i < this.maButtons.length; i++) {
            rFocusPolicy.add(this.maButtons[i]);
        }
    }

    public void invokeButton(String rsButton) {
        for (int i = 0; i < this.maButtons.length; i++) {
            if (this.maButtons[i].getText().equalsIgnoreCase(rsButton)) {
                this.maButtons[i].doClick();
                break;
            }
        }
    }

    /**
     * Setzt den Text eines Buttons.
     *
     * @param viWelcher Index des Buttons
     * @param rsText neuer Text
     */
    public void setButtonText(int viWelcher, String rsText) {
        this.maButtons[viWelcher].setText(rsText);
    }

    /**
     * Ersetzt einen Button durch einen Toggle- oder normalen Button.
     *
     * @param viWelcher Index des Buttons
     * @param vbToggle true = Toggle-Button
     */
    public void setToggleButton(int viWelcher, boolean vbToggle) {
        AbstractButton lNeu = null;
        if (vbToggle) {
            lNeu = new JToggleButton();
        } else {
            lNeu = new DButton();
        }
        lNeu.setName(this.maButtons[viWelcher].getName());
        lNeu.setText(this.maButtons[viWelcher].getText());
        lNeu.setEnabled(this.maButtons[viWelcher].isEnabled());
        lNeu.addActionListener(this);
        int liPos = getComponentZOrder(this.maButtons[viWelcher]);
        remove(liPos);
        add(lNeu, liPos);
        this.maButtons[viWelcher] = lNeu;
        revalidate();
    }

    public AbstractButton getButton(int viBNr) {
        return this.maButtons[viBNr];
    }

    public class DButton extends JButton {

        private static final long serialVersionUID = 1L;

        /**
         * DE:
         * Erzeugt den Button mit Text und Namen.
         * @param rsText Text des Buttons
         * EN:
         * Creates the button with text and name.
         * @param rsText button text
         */
        public DButton(String rsText) {
            super(rsText);
            setName("ButtonLeiste."+rsText);
        }

        public DButton() {

        }
        
        /*
         * (Nicht-Javadoc)
         * 
         * @see javax.swing.JComponent#processFocusEvent(java.awt.event.FocusEvent)
         */
        @Override
        protected void processFocusEvent(FocusEvent rEvent) {
            super.processFocusEvent(rEvent);
        }

    }


    /*
     * (Kein Javadoc)
     *
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (int i = 0; i < this.maButtons.length; i++) {
            if (this.mbROException[i] == false && this.maButtons[i] != null) {
                this.maButtons[i].setEnabled(enabled);
            }
        }
        super.setEnabled(enabled);
    }


    public void setROException(int i, boolean lbWhat) {
        this.mbROException[i] = lbWhat;
    }


    /*
     * (Kein Javadoc)
     *
     * @see com.calvalia.client.aia.gui.general.container.AIAPanel#cleanUp()
     */
    @Override
    public void cleanUp() {
        EventListener[] lListener = this.getListeners(ActionListener.class);
        for (int i = 0; i < lListener.length; i++) {
            removeActionListener((ActionListener)lListener[i]);
        }
        if (this.maButtons != null) {
            for (int i = 0; i < this.maButtons.length; i++) {
                lListener = this.maButtons[i].getListeners(ActionListener.class);
                for (int j = 0; j < lListener.length; j++) {
                    this.maButtons[i].removeActionListener((ActionListener)lListener[j]);
                }
            }
        }
        super.cleanUp();
    }
}
