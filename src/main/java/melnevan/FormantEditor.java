/*
 * Builds a Swing window whose menu items each forward a numeric action code to doAction, the
 * single dispatcher that opens files, exits, and changes what the FormantPanel shows or edits.
 * Opening a wave file creates the Spectrograph that the panel and the formant-data reader then
 * work on, so spectro is the state shared across actions. The Formant 1–3 radio items are kept
 * mutually exclusive by doAction itself rather than by a button group.
 */
package melnevan;

import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

public class FormantEditor {
	/**
	 * Codes dispatched by doAction's switch; a code with no case there does nothing.
	 */
	protected static final int ACTION_OPEN = 0;	
	protected static final int ACTION_EXIT = 1;
	protected static final int ACTION_OPEN_WAVE_FILE = 2;
	private static final int ACTION_SAVE_AS = 3;
	private static final int ACTION_SAVE = 4;
	private static final int ACTION_OPEN_PRIOR = 5;
	private static final int ACTION_F1_ACTIVE = 6;
	private static final int ACTION_F2_ACTIVE = 7;
	private static final int ACTION_F3_ACTIVE = 8;
	protected static final int ACTION_SHOW_ESTIMATED_FORMANTS = 9;
	protected static final int ACTION_HIDE_ESTIMATED_FORMANTS = 10;
	protected static final int ACTION_ACTIVATE_F1 =  11;
	protected static final int ACTION_ACTIVATE_F2 =  12;
	protected static final int ACTION_ACTIVATE_F3 =  13;
		
	Spectrograph spectro;
	private JFrame frame;
	private JFileChooser fc;
	FormantPanel formantPanel;
	private JRadioButtonMenuItem rdbtnmntmEditFormant;
	private JRadioButtonMenuItem rdbtnmntmEditFormant2;
	private JRadioButtonMenuItem rdbtnmntmEditFormant3;
	
	/**
	 * Launch the application.
	 */
	public static void main( String[] args ) {
		// Builds and shows the window on the event dispatch thread, where Swing components are
		// meant to be created; a failure is only printed.
		EventQueue.invokeLater( new Runnable() {
			public void run() {
				try {
					FormantEditor window = new FormantEditor();
					window.frame.setVisible( true );
				} catch( Exception e ) {
					e.printStackTrace();
				}
			}
		} );
	}

	/**
	 * Create the application.
	 */
	public FormantEditor() {
		initialize();
	}

	/**
	 * Initialize the contents of the frame.
	 */
	private void initialize() {
		// The look and feel is set before any component is created so every component built below
		// picks it up.
		Util.setNativeLookAndFeel();
		fc = new JFileChooser();
		frame = new JFrame();
		frame.setBounds(100, 100, 450, 300);
		// Closing the window ends the process, which ACTION_EXIT relies on by posting a closing
		// event.
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		
		JScrollPane scrollPane = new JScrollPane();
		frame.getContentPane().add( scrollPane, BorderLayout.CENTER );
		
		formantPanel = new FormantPanel(this);
		// Focusable so the panel can take keyboard focus and key events.
		formantPanel.setFocusable( true );
		scrollPane.setViewportView( formantPanel );
		
		JMenuBar menuBar = new JMenuBar();
		frame.setJMenuBar( menuBar );
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		JMenuItem mntmOpen = new JMenuItem("Open");
		mntmOpen.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				doAction( FormantEditor.ACTION_OPEN );
			}
		} );
		mnFile.add(mntmOpen);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				doAction( ACTION_EXIT );
			}
		});

		JMenuItem mntmOpenWaveFile = new JMenuItem( "Open Wave File..." );
		mntmOpenWaveFile.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( ActionEvent arg0 ) {
				doAction( ACTION_OPEN_WAVE_FILE );
			}
		});
		mnFile.add(mntmOpenWaveFile);
		
		// Exit's listener is attached above, but the item is added here so it sits last in the
		// File menu, after Open Wave File.
		mnFile.add(mntmExit);
		
		JMenu mnFormants = new JMenu("Formants");
		menuBar.add(mnFormants);
		
		// Declared final so the listener below can read it; when actionPerformed runs, isSelected
		// already reflects the new checked state.
		final JCheckBoxMenuItem chckbxmntmShowEstimatedFormants = new JCheckBoxMenuItem("Show Estimated Formants");
		chckbxmntmShowEstimatedFormants.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent arg0 ) {
				if( chckbxmntmShowEstimatedFormants.isSelected() ) {
					doAction( FormantEditor.ACTION_SHOW_ESTIMATED_FORMANTS );
				} else {
					doAction( FormantEditor.ACTION_HIDE_ESTIMATED_FORMANTS );
				}
			}
		});
		mnFormants.add(chckbxmntmShowEstimatedFormants);
		
		JSeparator separator = new JSeparator();
		mnFormants.add(separator);
		
		JRadioButtonMenuItem rdbtnmntmEditFrequencies = new JRadioButtonMenuItem("Edit Frequencies");
		mnFormants.add(rdbtnmntmEditFrequencies);
		
		JRadioButtonMenuItem rdbtnmntmEditAmplitude = new JRadioButtonMenuItem("Edit Amplitudes");
		mnFormants.add(rdbtnmntmEditAmplitude);
		
		JSeparator separator_1 = new JSeparator();
		mnFormants.add(separator_1);
		
		// The three formant items are not in a ButtonGroup; each activates its segment through
		// doAction, which clears the other two.
		rdbtnmntmEditFormant = new JRadioButtonMenuItem("Formant 1");
		rdbtnmntmEditFormant.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				doAction( ACTION_ACTIVATE_F1 );
			}
		});
		
		mnFormants.add(rdbtnmntmEditFormant);
		
		rdbtnmntmEditFormant2 = new JRadioButtonMenuItem("Formant 2");
		rdbtnmntmEditFormant2.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				doAction( ACTION_ACTIVATE_F2 );
			}
		});
		mnFormants.add(rdbtnmntmEditFormant2);
		
		rdbtnmntmEditFormant3 = new JRadioButtonMenuItem("Formant 3");
		rdbtnmntmEditFormant3.addActionListener( new ActionListener() {
			public void actionPerformed( ActionEvent e ) {
				doAction( ACTION_ACTIVATE_F3 );
			}
		});		
		mnFormants.add(rdbtnmntmEditFormant3);
	}

	void doAction( int cmd ) {
		switch( cmd ) {
		case ACTION_OPEN:
			// Reads the chosen file into the current spectro, which only ACTION_OPEN_WAVE_FILE
			// assigns, then repaints; a read error is reported through Util.infoMessage and
			// printed.
			if( Util.showOpenDialog( fc ) == JFileChooser.APPROVE_OPTION ) {
				String fileName = fc.getSelectedFile().getAbsolutePath();
				try {
					PrattFormantDataReader.read( fileName, spectro );
					formantPanel.repaint();
				} catch( Exception ex ) {
					Util.infoMessage( ex.toString() );
					ex.printStackTrace();
				}
			}
			break;
		case ACTION_OPEN_WAVE_FILE:
			if( Util.showOpenDialog( fc ) == JFileChooser.APPROVE_OPTION ) {
				try {
					// Builds a new Spectrograph from the chosen wave file, passing 512, and hands
					// it to the panel; spectro is replaced only if construction succeeds.
					spectro = new Spectrograph( 
							fc.getSelectedFile().getAbsolutePath(),
							512 );

					formantPanel.set( spectro );
					formantPanel.repaint();
				}
				catch( Exception e ) {
					Util.infoMessage( e.toString() );
					e.printStackTrace();
				}
			}
			break;
		case ACTION_SAVE_AS:
			Util.showSaveDialog( fc );
			break;
		case ACTION_SAVE:
			// An empty path falls back to the save dialog; a non-empty one leads to no further
			// step here.
			String saveFileName = fc.getSelectedFile().getAbsolutePath();
			if( saveFileName.length() == 0 ) {
				doAction( ACTION_SAVE_AS );
			}
			break;
		case ACTION_EXIT:
			// Posting WINDOW_CLOSING runs the frame's normal close handling, so EXIT_ON_CLOSE ends
			// the application the same way as the title-bar button.
			frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) );
			break;
		case ACTION_OPEN_PRIOR:
			// Only preselects the remembered file in the chooser when it exists; an empty
			// preference stops at once and nothing is opened.
			String lastFile = Util.getPreference( "priorFile" );
			if( lastFile.length() == 0 )
				break;
			
			File f = new File( lastFile );
			if( f.exists() ) {
				fc.setSelectedFile( f );
			}
			break;
		case ACTION_SHOW_ESTIMATED_FORMANTS:
			formantPanel.showEstimatedFormants = true;
			formantPanel.repaint();
			break;
		case ACTION_HIDE_ESTIMATED_FORMANTS:
			formantPanel.showEstimatedFormants = false;
			formantPanel.repaint();
			break;
		case ACTION_ACTIVATE_F1:
			// Makes f1 the segment being edited and unchecks the other two formant items, since no
			// button group does it; F2 and F3 below mirror this.
			formantPanel.setActiveSegment( formantPanel.f1 );
			menuEditFormant2().setSelected( false );
			menuEditFormant3().setSelected( false );
			formantPanel.repaint();
			break;
		case ACTION_ACTIVATE_F2:
			formantPanel.setActiveSegment( formantPanel.f2 );
			menuEditFormant1().setSelected( false );
			menuEditFormant3().setSelected( false );
			formantPanel.repaint();
			break;
		case ACTION_ACTIVATE_F3:
			formantPanel.setActiveSegment( formantPanel.f3 );
			menuEditFormant1().setSelected( false );
			menuEditFormant2().setSelected( false );
			formantPanel.repaint();
			break;
		default:
		}
	}
	/**
	 * Accessors that doAction uses to clear the non-active formant items.
	 */
	public JRadioButtonMenuItem menuEditFormant1() {
		return rdbtnmntmEditFormant;
	}
	public JRadioButtonMenuItem menuEditFormant2() {
		return rdbtnmntmEditFormant2;
	}
	public JRadioButtonMenuItem menuEditFormant3() {
		return rdbtnmntmEditFormant3;
	}
}
