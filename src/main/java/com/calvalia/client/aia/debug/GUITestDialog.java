/*
 * Swing window that lists the SwingUnit scenarios found in the XML files of the "debug.xmldir"
 * directory and plays a chosen one with a java.awt.Robot. Each time the window is shown,
 * reloadSzenarios reads every file into a Scenario, makes one ScenarioStruct per scenario name,
 * sorts them by name and installs them as the list model. The Start button or a double-click hands
 * the selected entry to a new AbspielThread, kept in the static gActThread. The constructor must
 * build the list through getJContentPane before reloadSzenarios runs, since that method uses
 * jlstSzenarios directly.
 */
package com.calvalia.client.aia.debug;

import com.calvalia.client.aia.system.InkaClientProperties;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

import swingunit.extensions.ExtendedRobotEventFactory;
import swingunit.framework.EventPlayer;
import swingunit.framework.FinderMethodSet;
import swingunit.framework.Scenario;

/**
 * Tool um SwingUnit Scenarien auszuführen.
 */
public class GUITestDialog extends JFrame implements ActionListener
{
    private static final long serialVersionUID = 1L;

    private JPanel            jContentPane     = null;

    private JList<ScenarioStruct>             jlstSzenarios    = null;

    private JButton           jbtnReload       = null;

    private JButton           jbtnStart        = null;

    private JButton           jbtnClose        = null;

    private JLabel            jLabel           = null;

    private Comparator<ScenarioStruct>        mScenarioComp    = null;

    /**
     * Last playback thread started by any instance; each start replaces it without waiting for the
     * earlier one.
     */
    public static AbspielThread gActThread      = null;                   // Falls gespielt wird

    private JScrollPane       jScrollPane      = null;

    /**
     * One list entry per scenario name; entries from the same file share one Scenario container,
     * which the player later runs by name. miNummer counts across all files in load order and is
     * set before sorting, so it does not follow list position.
     */
    private class ScenarioStruct
    {
        public Scenario mContainer   = null;

        public int      miNummer     = -1;

        public String   msName       = null;

        public String   msFilename   = null;

        public ScenarioStruct( Scenario rContainer, int viNummer, String rsName, String rsFilename )
        {
            mContainer = rContainer;
            miNummer = viNummer;
            msName = rsName;
            msFilename = rsFilename;
        }

        @Override
        public String toString()
        {
            // Shown by the list's default renderer, e.g. "Login in basis.xml".
            return msName + " in " + msFilename;
        }
    }

    public GUITestDialog()
    {
        super();
        // Orders by name alone with case-sensitive String.compareTo, so "Zahlung" sorts before
        // "anmelden". Arrays.sort on objects is stable, so equal names keep their load order.
        mScenarioComp = new Comparator<ScenarioStruct>()
        {
            public int compare( ScenarioStruct o1, ScenarioStruct o2 )
            {
                int liErgebniss = 0;
                liErgebniss = o1.msName.compareTo( o2.msName );
                return liErgebniss;
            }

        };
        initialize();
    }

    /**
     * This method initializes this
     * 
     * @return void
     */
    private void initialize()
    {
        this.setTitle( "SwingUnit Scenarios" );
        this.setSize( 343, 411 );
        this.setContentPane( getJContentPane() );

    }

    /**
     * This method initializes jContentPane
     * 
     * @return javax.swing.JPanel
     */
    private JPanel getJContentPane()
    {
        // Row 0 holds the title across all three columns and row 1 the scroll pane, whose weights
        // give it all extra space. Row 2 holds the three buttons; the Reload cell takes the spare
        // width with anchor EAST, which pushes every button to the right.
        if ( jContentPane == null )
        {
            GridBagConstraints gridBagConstraints = new GridBagConstraints();
            gridBagConstraints.fill = GridBagConstraints.BOTH;
            gridBagConstraints.weighty = 1.0;
            gridBagConstraints.gridx = 0;
            gridBagConstraints.gridy = 1;
            gridBagConstraints.gridwidth = 3;
            gridBagConstraints.weightx = 1.0;
            jLabel = new JLabel();
            GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
            GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
            jContentPane = new JPanel();
            jContentPane.setLayout( new GridBagLayout() );
            gridBagConstraints2.gridx = 0;
            gridBagConstraints2.gridy = 2;
            gridBagConstraints2.weightx = 1.0;
            gridBagConstraints2.insets = new Insets( 5, 5, 5, 5 );
            gridBagConstraints2.anchor = GridBagConstraints.EAST;
            gridBagConstraints3.gridx = 1;
            gridBagConstraints3.gridy = 2;
            gridBagConstraints3.insets = new Insets( 5, 5, 5, 5 );
            gridBagConstraints4.gridx = 2;
            gridBagConstraints4.gridy = 2;
            gridBagConstraints4.insets = new Insets( 5, 5, 5, 5 );
            gridBagConstraints5.gridx = 0;
            gridBagConstraints5.gridy = 0;
            gridBagConstraints5.gridwidth = 3;
            gridBagConstraints5.fill = GridBagConstraints.BOTH;
            jLabel.setText( "Vorhandene Scenarios" );
            jLabel.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
            jLabel.setHorizontalTextPosition( SwingConstants.CENTER );
            jLabel.setHorizontalAlignment( SwingConstants.CENTER );
            jContentPane.add( jLabel, gridBagConstraints5 );
            jContentPane.add( getJScrollPane(), gridBagConstraints );
            jContentPane.add( getJbtnReload(), gridBagConstraints2 );
            jContentPane.add( getJbtnStart(), gridBagConstraints3 );
            jContentPane.add( getJbtnClose(), gridBagConstraints4 );
        }
        return jContentPane;
    }

    /**
     * This method initializes jlstSzenarios
     * 
     * @return javax.swing.JList
     */
    private JList<ScenarioStruct> getJlstSzenarios()
    {
        if ( jlstSzenarios == null )
        {
            jlstSzenarios = new JList<>();
            jlstSzenarios.setName( "Szenarioliste" );
            jlstSzenarios.addMouseListener( new MouseAdapter()
            {
                public void mouseClicked( MouseEvent rEvent )
                {
                    // A double-click on the list starts the selected entry, the same as the Start
                    // button.
                    if ( ( rEvent.getSource() == jlstSzenarios ) &&
                            ( rEvent.getClickCount() == 2 ) )
                    {
                        startSelectedSzenario();
                    }
                }
            } );

        }
        return jlstSzenarios;
    }

    /**
     * This method initializes jbtnReload
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbtnReload()
    {
        if ( jbtnReload == null )
        {
            jbtnReload = new JButton();
            jbtnReload.setName( "Reload" );
            jbtnReload.setText( "Reload" );
            jbtnReload.setMnemonic( KeyEvent.VK_R );
            jbtnReload.addActionListener( this );
        }
        return jbtnReload;
    }

    /**
     * This method initializes jbtnStart
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbtnStart()
    {
        if ( jbtnStart == null )
        {
            jbtnStart = new JButton();
            jbtnStart.setName( "Start" );
            jbtnStart.setText( "Start" );
            jbtnStart.setMnemonic( KeyEvent.VK_S );
            jbtnStart.addActionListener( this );
        }
        return jbtnStart;
    }

    /**
     * This method initializes jbtnClose
     * 
     * @return javax.swing.JButton
     */
    private JButton getJbtnClose()
    {
        if ( jbtnClose == null )
        {
            jbtnClose = new JButton();
            jbtnClose.setText( "Schließen" );
            jbtnClose.setName( "Schliessen" );
            jbtnClose.setMnemonic( KeyEvent.VK_C );
            jbtnClose.addActionListener( this );
        }
        return jbtnClose;
    }

    /**
     * Buttons are told apart by identity, not by name. Close only hides the window, through the
     * override below, without a rescan.
     */
    public void actionPerformed( ActionEvent rEvent )
    {
        if ( rEvent.getSource() instanceof JButton )
        {
            JButton lEventButton = ( JButton ) rEvent.getSource();

            if ( lEventButton == jbtnReload )
            {
                reloadSzenarios();
            }
            else if ( lEventButton == jbtnStart )
            {
                startSelectedSzenario();
            }
            else if ( lEventButton == jbtnClose )
            {
                this.setVisible( false );
            }
        }
    }

    private void startSelectedSzenario()
    {
        // Without a selection nothing happens; otherwise a new thread starts even while an earlier
        // one is still playing.
        ScenarioStruct lSStr = jlstSzenarios.getSelectedValue();
        if ( lSStr == null ) return;
        gActThread = new AbspielThread( lSStr );
        gActThread.start();
    }

    private void reloadSzenarios()
    {
        // Every file gets its own Scenario, all built from this one event factory and finder set.
        ExtendedRobotEventFactory lEREF = new ExtendedRobotEventFactory();
        FinderMethodSet lFMS = new FinderMethodSet();
        String lsDirName = InkaClientProperties.getString( "debug.xmldir" );
        File lsDir = new File( lsDirName );
        ArrayList<ScenarioStruct> lScenarios = new ArrayList<>();
        int liSzenarionummer = 0;
        DefaultListModel<ScenarioStruct> lDLM = new DefaultListModel<>();

        // Spezieller File Filter, der nur xml Files zulässt
        FileFilter lFFilter = new FileFilter()
        {
            public boolean accept( File pathname )
            {
                // Accepts any name whose last three characters are "xml" in any case, e.g.
                // "Test.XML", and also "testxml" without a dot.
                if ( pathname.getName().substring( ( pathname.getName().length() - 3 ) ).equalsIgnoreCase(
                        "xml" ) ) return true;
                return false;
            }
        };

        File[] lXMLFiles = lsDir.listFiles( lFFilter );        
        
        for ( int i = 0; i < lXMLFiles.length; i++ )
        {
            // A file that fails to read is logged at debug on the GUI logger and skipped, and the
            // remaining files still load.
            try
            {

                Scenario lS = new Scenario( lEREF, lFMS );
                lS.read( lXMLFiles[ i ].getAbsolutePath() );

                // Aus den gefundenen Scenarien die Namen und die Nummern raussuchen
                // als ScenarioStruct in lScenarios
                Iterator iter = lS.getScenarioNames();

                while ( iter.hasNext() )
                {
                    String element = ( String ) iter.next();
                    ScenarioStruct lSStr = new ScenarioStruct( lS, liSzenarionummer++, element,
                            lXMLFiles[ i ].getName() );
                    lScenarios.add( lSStr );
                }
            }
            catch ( Exception e )
            {
                AIALog.guilog.debug( "Fehler beim laden von " + lXMLFiles[ i ].getName() + "\n"
                        + e.getMessage() );
            }
        }//for alle Dateien

        // Sorting waits until all files are read. A fresh model then replaces the old one, so
        // entries from files deleted since the last load disappear.
        ScenarioStruct[] laItems = lScenarios.toArray( new ScenarioStruct[ 0 ] );
        Arrays.sort( laItems, mScenarioComp );

        for ( int i = 0; i < laItems.length; i++ )
        {
            lDLM.addElement( laItems[ i ] );
        }

        jlstSzenarios.setModel( lDLM );

    }

    public class AbspielThread extends Thread
    {

        protected transient EventPlayer    mPlayer                      = null;

        protected transient ScenarioStruct mStruct                     = null;

        public AbspielThread( ScenarioStruct rStruct )
        {
            // Runs in the caller's thread group under the name "GUITestThread". The player is
            // created here on the starting thread and is only run in run().
            super( Thread.currentThread().getThreadGroup(), "GUITestThread" );
            mStruct = rStruct;
            mPlayer = new EventPlayer( mStruct.mContainer );
        }

        public void run()
        {
            try
            {
                // Playback happens on this thread, away from the event dispatch thread that has to
                // process the Robot's input. Any failure, including an AWTException from creating
                // the Robot, is logged at error on the main logger.
                mPlayer.run( new Robot(), mStruct.msName );
                mStruct = null;
            }
            catch ( Exception e )
            {
                AIALog.gLog.error( "Konnte Scenario nicht abspielen: " + e.getMessage() );
            }

        }
    }//ABspieldThread

    /*
     * (non-Javadoc)
     * 
     * @see java.awt.Window#setVisible(boolean)
     */
    public void setVisible( boolean b )
    {
        // Every showing rescans the directory, so new or edited files appear when the window is
        // reopened; hiding skips the scan.
        if ( b )
        {
            reloadSzenarios();
        }
        super.setVisible( b );
    }
    /**
     * This method initializes jScrollPane	
     * 	
     * @return javax.swing.JScrollPane	
     */
    private JScrollPane getJScrollPane() {
        if (jScrollPane == null) {
            jScrollPane = new JScrollPane();
            jScrollPane.setViewportView(getJlstSzenarios());
        }
        return jScrollPane;
    }

}
