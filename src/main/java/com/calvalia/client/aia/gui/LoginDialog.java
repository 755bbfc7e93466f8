/*
 * Swing login dialog that authenticates a user against a login web service and keeps the resulting
 * session in a UserInfo. Construction builds the layout and fills the environment combo box from
 * .ini files in the user's home directory whose names start with inkaclient, ignoring case. It
 * also prepares a timer that whitens the failure label again. Pressing Anmelden first reloads the
 * client properties for the chosen environment via initUmgebung, then runs login on a SwingWorker.
 * login sends the encoded password and the local IP address, shows failures in red, and on success
 * stores the session and hides the dialog. Beenden or closing the window exits the process.
 */
package com.calvalia.client.aia.gui;

import com.calvalia.client.aia.debug.AIALog;
import com.calvalia.client.aia.debug.FatalError;
import com.calvalia.client.aia.system.InkaClientProperties;
import com.calvalia.client.aia.system.Main;
import com.calvalia.client.aia.system.UserInfo;
import com.calvalia.client.aia.system.helper.InkaClientUtil;
import com.calvalia.client.aia.system.helper.Webservices;

import de.creditreform.aia.inka.core.utils.CrypterUtils;
import de.creditreform.aia.inkaserver.ws.LoginResponse;
import de.creditreform.aia.inkaserver.ws.LoginServiceBeanSEI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import org.apache.commons.lang3.Validate;

/**
 * Login Dialog
 */

public class LoginDialog extends JDialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Address chosen by getLocalIPAdress. It is static, so it is computed once per process and
	 * shared by all dialogs.
	 */
	private static String msUsedIP;

	private JButton jbtnCancel = null;

	private JButton jbtnOK = null;

	private JLabel jlblBenutzername = null;

	private JLabel jlblLogo = null;

	private JLabel jlblPasswort = null;

	private JPanel jpContentPane = null;

	private JPasswordField jptxtPasswort = null;

	private JTextField jtxtBenutzerName = null;

	private JLabel jlUmgebung = null;

	private JComboBox<String> jcobUmgebung = null;

	/**
	 * Failure message label. It stays white on the white panel, and so invisible, until login
	 * colors it red.
	 */
	private JLabel jlblFehlgeschlagen = null;

	private JPanel jPanel = null;

	/**
	 * Reused if setUser supplied one, otherwise created on the first successful login.
	 */
	private UserInfo mUser = null;

	/**
	 * Home directory with a separator appended. initialize lists ini files from it, and
	 * initUmgebung may replace it with the property override path.
	 */
	private String mlsUserHome = System.getProperty("user.home")
			+ InkaClientProperties.GSK_FS;

	/**
	 * Milliseconds the failure label stays red. A property value of -1 becomes 999999999, which is
	 * about 11.6 days.
	 */
	private int miTimerTimeout;

	/**
	 * Fires after miTimerTimeout to whiten the failure label. login restarts it after each
	 * failure, so the delay counts from the latest failure.
	 */
	private Timer mColorChangeTimer;

	/**
	 * Same setup as the parent-frame constructor, but without positioning or initial focus.
	 */
	public LoginDialog() {
		miTimerTimeout = InkaClientProperties.getInt("gui.TimeOutFehlLogin") == -1 ? 999999999
				: InkaClientProperties.getInt("gui.TimeOutFehlLogin");
		mColorChangeTimer = new Timer(miTimerTimeout, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jlblFehlgeschlagen.setForeground(Color.WHITE);
			}
		});
		initialize();
	}

	/**
	 * Creates the dialog centered over the given parent frame.
	 *
	 * @param rParent
	 */
	public LoginDialog(Frame rParent) {
		super(rParent);
		miTimerTimeout = InkaClientProperties.getInt("gui.TimeOutFehlLogin") == -1 ? 999999999
				: InkaClientProperties.getInt("gui.TimeOutFehlLogin");
		mColorChangeTimer = new Timer(miTimerTimeout, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				jlblFehlgeschlagen.setForeground(Color.WHITE);
			}
		});
		this.initialize();
		this.setLocationRelativeTo(rParent);
		// Focus goes to the password because the user name field is prefilled with the last login
		// name.
		jptxtPasswort.requestFocus();
	}

	/**
	 * Resolves the environment, preferring the predetermined one over the combo selection. It
	 * builds that environment's ini path under mlsUserHome, or under the property override path if
	 * one is set. It then reloads InkaClientProperties from that path and passes the environment
	 * to MainFrame.
	 */
	public void initUmgebung() {
		if (Main.getPropertyOverride() != null) {
			mlsUserHome = Main.getPropertyOverride();
		}

		String lsUmgebung = this.getPreDeterminedUmgebung() == null ? this
				.getUmgebung() : this.getPreDeterminedUmgebung();

		String lsNewFile = (mlsUserHome) + Main.makeIniFilePath(lsUmgebung);

		if (mlsUserHome != null) {
			InkaClientProperties.reinit(lsNewFile);
		}

		MainFrame.getInstance().updateConfig(lsUmgebung);
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent rEvent) {

		if (rEvent.getSource() == jbtnOK) {
			// Hides any earlier failure message before a new attempt.
			jlblFehlgeschlagen.setForeground(Color.white);
			SwingWorker<Void, Void> loginWorker = new SwingWorker<Void, Void>() {

				@Override
				protected Void doInBackground() throws Exception {
					login();
					return null;
				}

			};

			// Reloads the configuration on the event thread first, so login runs against the
			// reloaded properties. The web-service call then runs in the background, which keeps
			// the dialog responsive.
			initUmgebung();
			loginWorker.execute();
		} else if (rEvent.getSource() == jbtnCancel) {
			if (Main.mbIsDebug) {
				MainFrame.showAllProperties(true);
			}
			// Ends the whole application, not only the dialog. The window close button is routed
			// here as well.
			System.exit(0);
		}

	}

	// gets the login info from the two text fields, then authenticates the
	// user,
	// maintains the session information and hides the login dialog
	private void login() {
		String user = jtxtBenutzerName.getText();

		String loginUsername;
		String loginPassword;
		String ipAddress;

		AIALog.gLog
				.debug("Anmelden am ADS-Berechtigungsystem: -->" + user + "<--");
		LoginServiceBeanSEI loginWebService = Webservices.getInstance()
				.getLoginWebService();
		loginUsername = jtxtBenutzerName.getText();
		loginPassword = new String(jptxtPasswort.getPassword());

		ipAddress = getLocalIPAdress();

		LoginResponse loginResponse = null;
		try {
			// A null service counts as a server error. The label text is set, and the thrown
			// exception is caught below, which leaves loginResponse null.
			if (loginWebService != null) {
				Validate.notNull(loginWebService,
						"Value of 'loginWebService' is null.");

				// Only the encoded password is sent to the service, together with the user name
				// and local IP address.
				String loginPasswordCrypted = CrypterUtils.encode(
						loginPassword, "CRYPTER_KEY_PLACEHOLDER");

				loginResponse = loginWebService
						.loginAndReturnSessionId(loginUsername,
								loginPasswordCrypted, ipAddress);
			} else {
				this.jlblFehlgeschlagen.setText("Serverfehler!");
				throw new Exception(
						"Value of 'loginWebService' is null. Probably an incompatible"
								+ " version of the Login-Service");
			}
		} catch (Exception e) {
			AIALog.gLog.error("Ausnahme beim Anmelden des Benutzers '" + loginUsername
					+ "'", e);
		}

		// There are two failure cases. No response at all shows Serverfehler!, and a response
		// without a session shows the server's error message, or Serverfehler! if it has none.
		// Both color the label red and restart the timer that whitens it again.
		if (loginResponse == null) {
			AIALog.gLog.error("Antwort des LoginWebservices ist null.");
			this.jlblFehlgeschlagen.setText("Serverfehler!");
			this.jlblFehlgeschlagen.setForeground(Color.red);
			if (miTimerTimeout >= 0) {
				mColorChangeTimer.restart();
			}
			return;
		} else if (InkaClientUtil.isEmpty(loginResponse.getSession())) {
			AIALog.gLog.error("Anmeldung für den Benutzer '" + loginUsername
					+ "' schlug fehl: " + loginResponse.getErrorMessage());
			this.jlblFehlgeschlagen
					.setText(loginResponse.getErrorMessage() != null ? loginResponse
							.getErrorMessage() : "Serverfehler!");
			this.jlblFehlgeschlagen.setForeground(Color.red);
			if (miTimerTimeout >= 0) {
				mColorChangeTimer.restart();
			}
			return;
		}
		if (mUser == null) {
			mUser = new UserInfo();
		}

		String clientIPAddress = getLocalIPAdress();
		mUser.setBenutzername(user);
		mUser.setIPAdresse(clientIPAddress);
		// A placeholder is stored instead of the real password.
		mUser.setPasswort("++++");
		mUser.setSession(loginResponse.getSession());

		AIALog.gLog.info("Login mit " + mUser.getBenutzername()
				+ " erfolgreich");
		// Hiding the dialog signals success; getUser then returns the filled UserInfo.
		this.setVisible(false);
	}

	public static String getLocalIPAdress() {
		if (msUsedIP == null) {
			String[] allIPs = getAllLocalIPAdresses();
			String ipaddress = "127.0.0.1";

			// take the first address that is not the loopback address
			for (int i = 0; i < allIPs.length; ++i)
				if (!"127.0.0.1".equals(allIPs[i]))
					if ("127.0.0.1".equals(ipaddress))
						ipaddress = allIPs[i];

			msUsedIP = ipaddress;
		}

		return msUsedIP;
	}

	/**
	 * Collects the host address of every address on every network interface, in enumeration order.
	 * Any exception ends the scan, and the addresses gathered so far are returned, possibly as an
	 * empty array.
	 */
	public static String[] getAllLocalIPAdresses() {
		Vector<String> retVec = new Vector<String>();
		try {
			for (Enumeration<NetworkInterface> e1 = NetworkInterface.getNetworkInterfaces(); e1
					.hasMoreElements();) {
				NetworkInterface ni = (NetworkInterface) e1.nextElement();
				for (Enumeration<InetAddress> e2 = ni.getInetAddresses(); e2
						.hasMoreElements();) {
					InetAddress ia = (InetAddress) e2.nextElement();
					retVec.addElement(ia.getHostAddress());
				}
			}
		} catch (Exception e) {
		}
		String[] ret = (String[]) retVec.toArray(new String[0]);
		return ret;
	}

	/**
	 * This method initializes jpContentPane
	 *
	 * @return JPanel
	 */
	private JPanel getJContentPane() {
		// Built once and then cached. The grid rows are: 0, the logo across five columns; 1, the
		// user name; 2, the password; 3, the environment label and combo; 4, the two buttons in
		// columns 2 and 3; 5, the failure label across four columns.
		if (jpContentPane == null) {
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.fill = GridBagConstraints.BOTH;
			gridBagConstraints22.gridy = 3;
			gridBagConstraints22.weightx = 1.0;
			gridBagConstraints22.gridwidth = 3;
			gridBagConstraints22.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints22.gridx = 2;
			GridBagConstraints gridBagConstraints12 = new GridBagConstraints();
			gridBagConstraints12.gridx = 0;
			gridBagConstraints12.fill = GridBagConstraints.BOTH;
			gridBagConstraints12.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints12.anchor = GridBagConstraints.CENTER;
			gridBagConstraints12.gridy = 3;
			jlUmgebung = new JLabel();
			jlUmgebung.setText("Umgebung");
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 4;
			gridBagConstraints.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints.gridy = 4;
			jlblFehlgeschlagen = new JLabel();
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			jlblPasswort = new javax.swing.JLabel();
			jlblBenutzername = new javax.swing.JLabel();
			jlblLogo = new JLabel();
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			jpContentPane = new JPanel();
			jpContentPane.setLayout(new GridBagLayout());
			gridBagConstraints1.gridx = 0;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.gridwidth = 5;
			gridBagConstraints1.fill = GridBagConstraints.BOTH;
			gridBagConstraints1.weightx = 1.0D;
			gridBagConstraints1.weighty = 1.0D;
			jlblLogo.setText("");
			jlblLogo.setIcon(InkaClientProperties.gK_Icon_AIALogo);
			jlblLogo.setBackground(Color.white);
			jlblLogo.setHorizontalAlignment(JLabel.CENTER);
			jlblLogo.setHorizontalTextPosition(JLabel.CENTER);
			gridBagConstraints2.gridx = 0;
			gridBagConstraints2.gridy = 1;
			gridBagConstraints2.weightx = 1.0;
			gridBagConstraints2.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints2.fill = GridBagConstraints.BOTH;
			jlblBenutzername.setText("Benutzername");
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.gridy = 2;
			gridBagConstraints3.weightx = 1.0;
			gridBagConstraints3.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints3.fill = GridBagConstraints.BOTH;
			jlblPasswort.setText("Passwort");
			gridBagConstraints8.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints8.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints8.anchor = GridBagConstraints.EAST;
			gridBagConstraints8.weightx = 0.0D;
			gridBagConstraints7.fill = GridBagConstraints.VERTICAL;
			gridBagConstraints7.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints7.anchor = GridBagConstraints.EAST;
			gridBagConstraints7.weightx = 1.0D;
			gridBagConstraints4.gridwidth = 4;
			gridBagConstraints6.gridwidth = 4;
			jpContentPane.add(jlblBenutzername, gridBagConstraints2);
			jpContentPane.add(jlblPasswort, gridBagConstraints3);
			gridBagConstraints4.gridx = 1;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.fill = GridBagConstraints.BOTH;
			gridBagConstraints4.insets = new java.awt.Insets(5, 5, 5, 5);
			jpContentPane.setBackground(Color.white);
			gridBagConstraints6.gridx = 1;
			gridBagConstraints6.gridy = 2;
			gridBagConstraints6.weightx = 1.0;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.insets = new java.awt.Insets(5, 5, 5, 5);
			gridBagConstraints7.gridx = 2;
			gridBagConstraints7.gridy = 4;
			gridBagConstraints8.gridx = 3;
			gridBagConstraints8.gridy = 4;
			gridBagConstraints11.gridx = 0;
			gridBagConstraints11.gridy = 5;
			gridBagConstraints11.fill = GridBagConstraints.BOTH;
			gridBagConstraints11.gridwidth = 4;
			jlblFehlgeschlagen.setText("Fehlgeschlagen");
			// Font style 3 is Font.BOLD combined with Font.ITALIC.
			jlblFehlgeschlagen
					.setFont(new java.awt.Font("Dialog", 3, 14));
			// White text on the white panel hides the message until login colors it red.
			jlblFehlgeschlagen.setForeground(Color.white);
			jlblFehlgeschlagen.setHorizontalAlignment(JLabel.CENTER);
			jlblFehlgeschlagen
					.setHorizontalTextPosition(JLabel.CENTER);
			// Fixed sizes keep the label's preferred size the same when a longer error text is
			// set.
			jlblFehlgeschlagen.setPreferredSize(new Dimension(180, 30));
			jlblFehlgeschlagen.setMinimumSize(new Dimension(175, 30));
			gridBagConstraints21.gridx = 1;
			gridBagConstraints21.gridy = 1;
			jpContentPane.add(jlblLogo, gridBagConstraints1);
			jpContentPane.add(getTextFieldBenutzerName(), gridBagConstraints4);
			jpContentPane.add(getPasswordTextFieldPasswort(),
					gridBagConstraints6);
			jpContentPane.add(getButtonOK(), gridBagConstraints7);
			jpContentPane.add(getButtonCancel(), gridBagConstraints8);
			jpContentPane.add(jlblFehlgeschlagen, gridBagConstraints11);
			// Invisible spacer panel in the same cell (1,1) as the user name field.
			jpContentPane.add(getJPanel(), gridBagConstraints21);
			jpContentPane.add(jlUmgebung, gridBagConstraints12);
			jpContentPane.add(getJcobUmgebung(), gridBagConstraints22);
		}
		return jpContentPane;
	}

	/**
	 * This method initializes jbtnCancel
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonCancel() {
		if (jbtnCancel == null) {
			jbtnCancel = new JButton();
			jbtnCancel.setText("Beenden");
			jbtnCancel.addActionListener(this);
		}
		return jbtnCancel;
	}

	/**
	 * This method initializes jbtnOK
	 *
	 * @return javax.swing.JButton
	 */
	private JButton getButtonOK() {
		if (jbtnOK == null) {
			jbtnOK = new JButton();
			jbtnOK.setText("Anmelden");
			jbtnOK.addActionListener(this);
			jbtnOK.setName("OK");
		}
		return jbtnOK;
	}

	/**
	 * This method initializes jtxtBenutzerName
	 *
	 * @return javax.swing.JTextField
	 */
	private JTextField getTextFieldBenutzerName() {
		if (jtxtBenutzerName == null) {
			jtxtBenutzerName = new JTextField();
			// Prefilled with the last login name, with the berechtigung prefix removed.
			jtxtBenutzerName.setText(formatLastLogin(InkaClientProperties.msLastLoginName));
			jtxtBenutzerName.setName("Benutzername");
		}

		return jtxtBenutzerName;
	}

	/**
	 * Removes berechtigung.prefix when the name starts with it; for example, with prefix pfx,
	 * pfxuser becomes user. A null name, a missing prefix property or a name without the prefix is
	 * returned unchanged.
	 */
	private String formatLastLogin(String msLastLoginName) {

		if (msLastLoginName != null
				&& InkaClientProperties.getString("berechtigung.prefix") != null
				&& msLastLoginName.startsWith(InkaClientProperties.getString("berechtigung.prefix"))){
			msLastLoginName =  msLastLoginName.substring( InkaClientProperties.getString("berechtigung.prefix").length());
		}

		return msLastLoginName;
	}

	private JPasswordField getPasswordTextFieldPasswort() {
		if (jptxtPasswort == null) {
			jptxtPasswort = new JPasswordField();
			jptxtPasswort.setName("Passwort");
			if (Main.mbIsDebug) {
				jptxtPasswort.setText("1");
			}
		}
		return jptxtPasswort;
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		this.setName("Inka Login");
		this.setSize(453, 440);
		// Closing is handled by the window listener below, which forwards to the cancel branch of
		// actionPerformed and so exits the application.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		// getJContentPane creates jbtnOK, jbtnCancel, jlUmgebung and jcobUmgebung, which the
		// following lines need.
		this.setContentPane(getJContentPane());
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				ActionEvent lAE = new ActionEvent(jbtnCancel,
						1, "Abbrechen");
				actionPerformed(lAE);
			}
		});
		// Pressing Enter in the dialog triggers login.
		this.getRootPane().setDefaultButton(jbtnOK);
		this.addComponentListener(new ComponentAdapter() {
			@Override
			public void componentShown(ComponentEvent e) {
				super.componentShown(e);
				// Moves focus to the password each time the dialog is shown.
				jptxtPasswort.requestFocus();
			}
		});

		// There are three cases. A property override disables the combo and shows a fixed text,
		// and a predetermined environment hides both combo and label. Otherwise the combo lists
		// the environments found as ini files in mlsUserHome.
		if (Main.getPropertyOverride() != null) {
			jcobUmgebung.addItem("Per Parameter festgesetzt");
			jcobUmgebung.setEnabled(false);
		} else if (getPreDeterminedUmgebung() != null) {
			jcobUmgebung.setVisible(false);
			jlUmgebung.setVisible(false);
		} else {

			String[] lasUmgebungen = null;
			java.io.File lUserHome = new java.io.File(mlsUserHome);

			lasUmgebungen = lUserHome.list(new IniFilenameFilter());

			// Without any ini file there is no environment to offer, so the constructor throws a
			// FatalError.
			if (lasUmgebungen == null || lasUmgebungen.length == 0) {

				throw new FatalError(
						"Keine .ini-Dateien im Home-Verzeichnis gefunden.\n"
								+ "Evtl. Ursache: 'server.environment=...' ist in der Datei InkaClient.properties nicht definiert.\n",
								true);
			} else {
				// strip the "inkaclient" prefix and the ".ini" suffix
				for (int x = 0; x < lasUmgebungen.length; x++) {
					// Offsets 10 and 4 are the lengths of inkaclient and .ini, the parts
					// IniFilenameFilter requires; InkaClientTest.ini becomes Test. The filter
					// ignores case, so the lengths hold for any capitalization.
					lasUmgebungen[x] = lasUmgebungen[x].substring(10,
							lasUmgebungen[x].length() - 4);
				}

				for (int i = 0; i < lasUmgebungen.length; i++) {
					jcobUmgebung.addItem(lasUmgebungen[i]);
				}

				// With a single environment there is nothing to choose, so the selector stays
				// hidden. The first added item is selected, so getUmgebung still returns that
				// entry.
				boolean visible = jcobUmgebung.getItemCount() > 1;
				jcobUmgebung.setVisible(visible);
				jlUmgebung.setVisible(visible);
			}
		}
	}

	/**
	 * This method initializes jPanel
	 *
	 * @return javax.swing.JPanel
	 */
	private JPanel getJPanel() {
		if (jPanel == null) {
			jPanel = new JPanel();
			jPanel.setPreferredSize(new Dimension(50, 10));
			jPanel.setMinimumSize(new Dimension(20, 10));
			jPanel.setVisible(false);
		}
		return jPanel;
	}

	public UserInfo getUser() {
		return mUser;
	}

	public void setUser(UserInfo rUser) {
		mUser = rUser;
	}

	/**
	 * Returns the selected combo entry, which is the fixed text Per Parameter festgesetzt when a
	 * property override is set.
	 */
	public String getUmgebung() {
		return (String) this.jcobUmgebung.getSelectedItem();
	}

	public String getPreDeterminedUmgebung() {
		return Main.getPreDeterminedUmgebung();
	}

	/**
	 * This method initializes jcobUmgebung
	 *
	 * @return javax.swing.JComboBox
	 */
	private JComboBox<String> getJcobUmgebung() {
		if (jcobUmgebung == null) {
			jcobUmgebung = new JComboBox<String>();
		}
		return jcobUmgebung;
	}

	/**
	 * Klasse für den FilenameFilter um InkaClient*.ini-Dateien heraus zu finden
	 */
	public class IniFilenameFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			// Lowercasing first lets names such as InkaClientProd.ini match.
			String test = name.toLowerCase();
			if (test.startsWith("inkaclient") && test.endsWith(".ini")) {
				return true;
			}
			return false;
		}
	}

}
