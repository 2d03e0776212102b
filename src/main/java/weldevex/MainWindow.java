/*
 * Builds the editor's Swing window and turns every toolbar button and menu choice into an edit of
 * the current Song. Buttons and menu items carry one of the ACTION_ strings as their action
 * command. actionPerformed hands that string to doAction, whose single if-else chain changes the
 * active MusicSection, the song, or files on disk, and then repaints the notation panel. Each
 * section of the song has a tab named after it, and the one NotationPanel moves into whichever tab
 * is selected while doTabChanged makes that tab's section active. The lyrics area below the tabs
 * feeds every edit straight into the active section through the document listener methods, so the
 * active section must be switched before the area's text is replaced.
 */
package weldevex;

import melnevan.Util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URL;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import simple_xml.XMLParser;

import elvotro.PlayAudioArray;

import renrafen.WordToPhonemes;

/**
 * The window listens in two ways: as an ActionListener it receives every button and menu command,
 * and as a DocumentListener it receives each edit of the lyrics area. The static mainWindow field
 * holds the most recently constructed window.
 */
public class MainWindow extends JFrame implements ActionListener, DocumentListener {
    
    // Navigation and editing actions
    static final String ACTION_GO_PREVIOUS_EVENT = "go_previous_event";
    static final String ACTION_GO_NEXT_EVENT = "go_next_event";
    static final String ACTION_GO_PREVIOUS_MEASURE = "go_previous_measure";
    static final String ACTION_GO_NEXT_MEASURE = "go_next_measure";
    static final String ACTION_DELETE = "delete";
    static final String ACTION_UP_STEP = "up_step";
    static final String ACTION_DOWN_STEP = "down_step";

    // notes/rests
    static final String ACTION_NOTE_1 = "note_1";
    /**
     * The number in each note and rest id is the denominator of the duration: doAction turns
     * note_4 into MusicEvent.DUR_4 and rest_8 into MusicEvent.DUR_8.
     */
    static final String ACTION_NOTE_2 = "note_2";
    static final String ACTION_NOTE_4 = "note_4";
    static final String ACTION_NOTE_8 = "note_8";
    static final String ACTION_NOTE_16 = "note_16";
    static final String ACTION_NOTE_32 = "note_32";

    static final String ACTION_REST_1 = "rest_1";
    static final String ACTION_REST_2 = "rest_2";
    static final String ACTION_REST_4 = "rest_4";
    static final String ACTION_REST_8 = "rest_8";
    static final String ACTION_REST_16 = "rest_16";
    static final String ACTION_REST_32 = "rest_32";
    
    // Accidentals
    static final String ACTION_ACCIDENTAL_SHARP = "accidental_sharp";
    static final String ACTION_ACCIDENTAL_DOUBLE_SHARP = "accidental double sharp";
    static final String ACTION_ACCIDENTAL_FLAT = "accidental_flat";
    static final String ACTION_ACCIDENTAL_DOUBLE_FLAT = "accidental_double_flat";
    static final String ACTION_ACCIDENTAL_NATURAL = "accidental_natural";
    static final String ACTION_ACCIDENTAL_NONE = "accidental_none";
    static final String ACTION_DOTTED = "dotted";
    static final String ACTION_BARLINE = "barline";
    
    /**
     * File and song commands come only from menu items. The strings only need to differ from one
     * another, since doAction compares them with equals and takes the first match.
     */
    static final String ACTION_NEW_FILE = "new file";
    static final String ACTION_SAVE_FILE = "save file";
    static final String ACTION_SAVE_AS_FILE = "save file as";
    static final String ACTION_OPEN_FILE = "open file";
    static final String ACTION_EXIT = "exit";

    static final String ACTION_PLAY_SONG = "play song";
    static final String ACTION_RENDER_SONG = "render_song";   
    static final String ACTION_SONG_TITLE = "song title";
    static final String ACTION_SONG_TEMPO = "song tempo";
    static final String ACTION_ORDER_SECTIONS = "song order";

    static final String ACTION_PLAY_SECTION = "play section";
    static final String ACTION_NEW_SECTION = "new section";
    static final String ACTION_RENAME_SECTION = "rename section";
    static final String ACTION_COPY_SECTION = "copy section";
    static final String ACTION_DELETE_SECTION = "delete section";
    
    // Key signatures
    static final String ACTION_NO_ACCIDENTALS = "no_accidentals";
    /**
     * doAction turns each key signature id into a fifths count on the active section: sharps count
     * up from 0 and flats count down, so ACTION_3_FLATS stores -3.
     */
    static final String ACTION_1_FLAT = "1_flat";
    static final String ACTION_2_FLATS = "2_flats";
    static final String ACTION_3_FLATS = "3_flats";
    static final String ACTION_4_FLATS = "4_flats";
    static final String ACTION_5_FLATS = "5_flats";
    static final String ACTION_6_FLATS = "6_flats";
    
    static final String ACTION_1_SHARP = "1_sharp";
    static final String ACTION_2_SHARPS = "2_sharps";
    static final String ACTION_3_SHARPS = "3_sharps";
    static final String ACTION_4_SHARPS = "4_sharps";
    static final String ACTION_5_SHARPS = "5_sharps";
    static final String ACTION_6_SHARPS = "6_sharps";

    // Time signatures
    static final String ACTION_TIME_SIGNATURE_2_4 = "time_2/4";
    /**
     * Time signature ids set beats and beatType on the active section; time_6/8, for example,
     * stores 6 beats with beatType 8.
     */
    static final String ACTION_TIME_SIGNATURE_3_4 = "time_3/4";
    static final String ACTION_TIME_SIGNATURE_4_4 = "time_4/4";
    static final String ACTION_TIME_SIGNATURE_6_8 = "time_6/8";
    static final String ACTION_TIME_SIGNATURE_12_8 = "time_12/8";
    
    /**
     * The single window, reached by the anonymous tab listener and by doAction to get at the
     * current song.
     */
    static MainWindow mainWindow;
    /**
     * Holds one tab per section, titled with the section name; that title is the key used to find
     * the section in song.sections.
     */
    JTabbedPane tabbedPane;
    /**
     * One chooser is reused for opening, saving and rendering, so each use sets its own title and,
     * where it matters, its filter and selected file.
     */
    JFileChooser fileChooser;
    File openFile; // file currently open, if any
    
    /**
     * The only notation panel; it sits in at most one tab at a time and is moved between tabs by
     * doTabChanged.
     */
    NotationPanel notationPanel;
    JTextArea lyrics;
    String fileName;
    /**
     * The song being edited; it is replaced only through setSong, so the tabs and lyrics are
     * rebuilt along with it.
     */
    Song song;

	public static void main(String[] args) throws Exception  {
	    try {
	        // The window is built and shown before WordToPhonemes.loadDictionaries runs. A failure
	        // in either step is shown with Util.errMessage and printed, and main then returns.
	        new MainWindow();
            WordToPhonemes.loadDictionaries();
    	} catch (Exception ex) {
			Util.errMessage(ex.toString());
			ex.printStackTrace();
		}
	}
    
    /**
     * Setting mainWindow first lets the listeners created below reach this window. The notation
     * panel is made before any tab exists because setSong places it in the first tab. setSong
     * comes only after the lyrics area, toolbars and menus exist, since it writes into the lyrics
     * area.
     */
    MainWindow() throws Exception {
        mainWindow = this;
        fileChooser = new JFileChooser();
        
        setSize(800,640);
        setTitle("elvoTro Editor");
        // Closing the window disposes it rather than calling System.exit; the Exit menu item does
        // the same.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

        // create the notation panel
        notationPanel = new NotationPanel(this);
        
        tabbedPane = new JTabbedPane();
        // Tab events arrive while the pane is built and rebuilt; doTabChanged ignores them until a
        // song with sections has been set.
        tabbedPane.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				MainWindow.mainWindow.doTabChanged();				
			}
        });
        // Tabs fill the center of the frame's BorderLayout, the toolbars go north and the lyrics
        // go south.
        this.add(tabbedPane, BorderLayout.CENTER);
        
        lyrics = new JTextArea();
        lyrics.setFont(new Font("Serif", Font.ITALIC, 16));
        lyrics.setLineWrap(true);
        lyrics.setWrapStyleWord(true);
        // From here on, each change to the lyrics text calls insertUpdate, removeUpdate or
        // changedUpdate, and each of these copies the whole text into the active section.
        lyrics.getDocument().addDocumentListener(this);
        lyrics.setFocusTraversalKeysEnabled(true);
        // a tab key moves the focus instead of inserting a tab
        lyrics.addKeyListener(new KeyListener() {
			// Tab and any modified Tab are handled by this listener rather than by the text area.
			// With any modifier held focus moves back; with none it moves forward.
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_TAB) {
					System.out.println("Got a tab key");
					// getModifiers is above zero whenever Shift, Control, Alt or another modifier
					// is held, so Ctrl+Tab also moves focus backward.
					if (e.getModifiers() > 0) {
						e.getComponent().transferFocusBackward();
					} else {
						e.getComponent().transferFocus();
					}
					e.consume(); // do not add another tab
				}
			}
			@Override
			public void keyReleased(KeyEvent e) {
			}
			@Override
			public void keyTyped(KeyEvent e) {
			}
        });
        // The frame holds the scroll pane, not the text area. The preferred 250 by 150 size sets
        // the height of the lyrics strip in the south region.
        JScrollPane lyricScrollPane = new JScrollPane(lyrics);
        lyricScrollPane.setVerticalScrollBarPolicy(
                        JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        lyricScrollPane.setPreferredSize(new Dimension(250, 150));
        this.add(lyricScrollPane, BorderLayout.SOUTH);
        
        createToolbars();
        createMenus();
                
        // A fresh Song is installed last because setSong needs the lyrics area and tabbed pane
        // built above. Song's constructor must leave an active section, since setSong reads its
        // lyrics.
        setSong(new Song());
        
        // The frame is shown only after all components are added, so it appears fully built.
        setVisible(true);
    }
    
    /**
     * Builds two rows of flat, non-floating toolbars stacked in a vertical BoxLayout panel at the
     * top of the frame. The first row inserts notes, rests and barlines and sets accidentals and
     * dots. The second row steps and deletes items, navigates, and plays the section. Each
     * button's action command is the ACTION_ id that doAction matches.
     */
    void createToolbars() throws Exception {
        JToolBar toolbar;
        JButton button;
        
        JPanel toolbarPanel = new JPanel();
        toolbarPanel.setLayout(new BoxLayout(toolbarPanel, BoxLayout.Y_AXIS));
        this.add(toolbarPanel, BorderLayout.NORTH);
        
        toolbar = new JToolBar();
        // Left alignment keeps both rows flush with the left edge inside the BoxLayout; without
        // it, a row narrower than the frame could be shifted toward the middle.
        toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
        toolbar.setFloatable(false);
        toolbarPanel.add(toolbar);
        
        // Icons are loaded from the classpath by path. If one is missing, the button still works
        // but shows no icon, only its tooltip on hover.
        button =  flatButton(ACTION_NOTE_1,   "graphics/note_1.png",  "Change duration to a whole note");
        toolbar.add(button);
        button =  flatButton(ACTION_NOTE_2,   "graphics/note_2.png",  "Change duration to a half (1/2) note");
        toolbar.add(button);
        button =  flatButton(ACTION_NOTE_4,   "graphics/note_4.png",  "Change duration to a quarter (1/4) note");
        toolbar.add(button);
        button =  flatButton(ACTION_NOTE_8,   "graphics/note_8.png",  "Change duration to an eighth (1/8) note");
        toolbar.add(button);
        button =  flatButton(ACTION_NOTE_16,  "graphics/note_16.png", "Change duration to a sixteenth (1/16) note");
        toolbar.add(button);
        button =  flatButton(ACTION_NOTE_32,  "graphics/note_32.png", "Change duration to a thirty-second (1/32) note");
        toolbar.add(button);
        
        toolbar.addSeparator();
        
        button =  flatButton(ACTION_REST_1,   "graphics/rest_1.png",  "Change duration to a whole rest");
        toolbar.add(button);
        button =  flatButton(ACTION_REST_2,   "graphics/rest_2.png",  "Change duration to a half (1/2) rest");
        toolbar.add(button);
        button =  flatButton(ACTION_REST_4,   "graphics/rest_4.png",  "Change duration to a quarter (1/4) rest");
        toolbar.add(button);
        button =  flatButton(ACTION_REST_8,   "graphics/rest_8.png",  "Change duration to an eighth (1/8) rest");
        toolbar.add(button);
        button =  flatButton(ACTION_REST_16,  "graphics/rest_16.png", "Change duration to a sixteenth (1/16) rest");
        toolbar.add(button);
        button =  flatButton(ACTION_REST_32,  "graphics/rest_32.png", "Change duration to a thirty-second (1/32) rest");
        toolbar.add(button);

        toolbar.addSeparator();
        
        // Each accidental button toggles: doAction sets that accidental on the current note, or
        // clears it if the note already has the same one.
        button =  flatButton(ACTION_ACCIDENTAL_SHARP,   "graphics/accidental_sharp.png",          "Add (or remove) a sharp.");
        toolbar.add(button);
        button =  flatButton(ACTION_ACCIDENTAL_FLAT,    "graphics/accidental_flat.png",           "Add (or remove) a flat.");
        toolbar.add(button);
        button =  flatButton(ACTION_ACCIDENTAL_NATURAL, "graphics/accidental_natural.png",        "Add (or remove) a natural.");
        toolbar.add(button);
        button =  flatButton(ACTION_ACCIDENTAL_DOUBLE_SHARP, "graphics/accidental_double_sharp.png", "Add (or remove) a double sharp.");
        toolbar.add(button);
        button =  flatButton(ACTION_ACCIDENTAL_DOUBLE_FLAT,  "graphics/accidental_double_flat.png",  "Add (or remove) a double flat.");
        toolbar.add(button);
        button =  flatButton(ACTION_DOTTED, "graphics/augmentation_dot.png",  "Add (or remove) an aumentation dot.");
        toolbar.add(button);
        
        toolbar.addSeparator();
        
        button =  flatButton(ACTION_BARLINE, "graphics/barline.png", "Add a barline.");
        toolbar.add(button);
        
        // The second row is a new toolbar added to the same vertical panel, so it appears below
        // the first.
        toolbar = new JToolBar();
        toolbar.setAlignmentX(Component.LEFT_ALIGNMENT);
        toolbar.setFloatable(false);
        toolbarPanel.add(toolbar);
        
        // Step buttons change only notes; doAction ignores them when the current event is a rest
        // or a barline.
        button =  flatButton(ACTION_UP_STEP, "graphics/go-up.png",  "Raise note one step");
        toolbar.add(button);
        button =  flatButton(ACTION_DOWN_STEP, "graphics/go-down.png",  "Lower note one step");
        toolbar.add(button);
        button =  flatButton(ACTION_DELETE, "graphics/edit-cut.png",  "Delete item");
        toolbar.add(button);

        toolbar.addSeparator();
                
        button =  flatButton(ACTION_GO_PREVIOUS_MEASURE, "graphics/go-first.png",  "Go to prior measure");
        toolbar.add(button);
        button =  flatButton(ACTION_GO_PREVIOUS_EVENT, "graphics/go-previous.png",  "Go to prior event");
        toolbar.add(button);
        button =  flatButton(ACTION_GO_NEXT_EVENT, "graphics/go-next.png",  "Go to next event");
        toolbar.add(button);
        button =  flatButton(ACTION_GO_NEXT_MEASURE, "graphics/go-last.png",  "Go to next measure");
        toolbar.add(button);

        toolbar.addSeparator();
        
        // This uses the same id as the Section menu's Play Section item, so both reach one branch
        // of doAction.
        button =  flatButton(ACTION_PLAY_SECTION, "graphics/media-playback-start.png",  "Play current section");
        toolbar.add(button);
    }
    
    /**
     * Adds one item that sends actionId to actionPerformed. The int is passed to JMenuItem as its
     * mnemonic, the key that picks the item while its menu is open, not as a shortcut. The
     * description is set only for accessibility tools.
     */
    void addMenuItem(JMenu menu, String label, String description, String actionId, int accelerator) {
        JMenuItem menuItem = new JMenuItem(label, accelerator);
        menuItem.getAccessibleContext().setAccessibleDescription(description);
        menuItem.setActionCommand(actionId);
        menuItem.addActionListener(this);
        menu.add(menuItem);
    }
    
    /**
     * Fills the menu bar with File, Song, Section and an empty Help menu. Key and time signature
     * choices are submenus of Section because they change only the active section.
     */
    void createMenus() {
        JMenu menu;
        
        JMenuBar menuBar = new JMenuBar();
        setJMenuBar(menuBar);
        
        menu = new JMenu("File");
        menuBar.add(menu);
        // The mnemonic opens the menu from the keyboard; File, Song and Section use F, S and C so
        // their letters do not clash.
        menu.setMnemonic(KeyEvent.VK_F);
        addMenuItem(menu, "New",        "Create a new file.",    ACTION_NEW_FILE,  KeyEvent.VK_N);
        addMenuItem(menu, "Open File...", "Open an existing file.", ACTION_OPEN_FILE, KeyEvent.VK_O);
        
        menu.addSeparator();
        addMenuItem(menu, "Save",       "Save the current file.", ACTION_SAVE_FILE,  KeyEvent.VK_S);
        addMenuItem(menu, "Save As...", "Save the file with a new filename.", ACTION_SAVE_AS_FILE, KeyEvent.VK_A);

        menu.addSeparator();
        addMenuItem(menu, "Exit",   "Exit the application.",   ACTION_EXIT,      KeyEvent.VK_X);
        
        menu = new JMenu("Song");
        menuBar.add(menu);
        menu.setMnemonic(KeyEvent.VK_S);
        addMenuItem(menu, "Play Song",  "Play the entire song.",   ACTION_PLAY_SONG,     KeyEvent.VK_P);
        addMenuItem(menu, "Render Song to File...", "Render the song to a .WAV file.",ACTION_RENDER_SONG,     KeyEvent.VK_W);

        menu.addSeparator();
        addMenuItem(menu, "Set Title...", "Set the title of the song.",ACTION_SONG_TITLE,     KeyEvent.VK_T);
        addMenuItem(menu, "Set Tempo...",  "Set the tempo of the song.",ACTION_SONG_TEMPO,   KeyEvent.VK_C);

        menu.addSeparator();
        // The order set here is what renderSong follows. Play Song and Render Song refuse a song
        // with several sections until an order exists.
        addMenuItem(menu, "Order Song Sections",  "Order Song Sections.", ACTION_ORDER_SECTIONS, KeyEvent.VK_O);

        menu = new JMenu("Section");
        menuBar.add(menu);
        menu.setMnemonic(KeyEvent.VK_C);
        
        addMenuItem(menu, "Play Section",  "Play the current section.",    ACTION_PLAY_SECTION,        KeyEvent.VK_P);
        
        addMenuItem(menu, "New Section", "Create new section.", ACTION_NEW_SECTION,  KeyEvent.VK_N);
        addMenuItem(menu, "Rename Section",  "Rename section.",    ACTION_RENAME_SECTION, KeyEvent.VK_R);
        addMenuItem(menu, "Copy Section",  "Copy section.",    ACTION_COPY_SECTION,  KeyEvent.VK_C);
        addMenuItem(menu, "Delete Section",  "Delete section.",    ACTION_DELETE_SECTION,  KeyEvent.VK_D);

        menu.addSeparator();
        
        JMenu submenu = new JMenu("Key Signature");
        menu.add(submenu);
        
        // Every key signature item sets only the fifths field of the active section; separators
        // group the sharps and then the flats.
        addMenuItem(submenu, "0 Flats/Sharps (C Major/A minor)",  "Create new section.", ACTION_NO_ACCIDENTALS,  KeyEvent.VK_S);
        submenu.addSeparator();
        
        addMenuItem(submenu, "1 Sharp (G Major/E minor)",  "Set section key signature to 1 sharp (G major/E minor).", ACTION_1_SHARP,  KeyEvent.VK_1);
        addMenuItem(submenu, "2 Sharps (D Major/B minor)",  "Set section key signature to 1 sharp (G major/E minor).", ACTION_2_SHARPS,  KeyEvent.VK_2);
        addMenuItem(submenu, "3 Sharps (A Major/F# minor)",  "Set section key signature to 1 sharp (G major/E minor).", ACTION_3_SHARPS,  KeyEvent.VK_3);
        addMenuItem(submenu, "4 Sharps (E Major/C# minor)",  "Set section key signature to 1 sharp (G major/E minor).", ACTION_4_SHARPS,  KeyEvent.VK_4);
        addMenuItem(submenu, "5 Sharps (B Major/G# minor)",  "Set section key signature to 1 sharp (G major/E minor).", ACTION_5_SHARPS,  KeyEvent.VK_5);
        addMenuItem(submenu, "6 Sharps (F# Major/D# minor)",  "Set section key signature to 1 sharp (G major/E minor).", ACTION_6_SHARPS,  KeyEvent.VK_6);
        submenu.addSeparator();
        
        addMenuItem(submenu, "1 Flat (F Major/D minor)",  "Set section key signature to 1 flat (F major/D minor).", ACTION_1_FLAT,  KeyEvent.VK_1);
        addMenuItem(submenu, "2 Flats (Bb Major/G minor)",  "Set section key signature to 2 flats (Bb major/G minor).", ACTION_2_FLATS,  KeyEvent.VK_2);
        addMenuItem(submenu, "3 Flats (Eb Major/C minor)",  "Set section key signature to 3 flats (Eb major/C minor).", ACTION_3_FLATS,  KeyEvent.VK_3);
        addMenuItem(submenu, "4 Flats (Ab Major/F minor)",  "Set section key signature to 4 flats (Ab major/F minor).", ACTION_4_FLATS,  KeyEvent.VK_4);
        addMenuItem(submenu, "5 Flats (Db Major/Bb minor)",  "Set section key signature to 5 flats (Db major/Bb minor).", ACTION_5_FLATS,  KeyEvent.VK_5);
        addMenuItem(submenu, "6 Flats (Gb Major/Eb minor)",  "Set section key signature to 6 flats (Gb major/Eb minor).", ACTION_6_FLATS,  KeyEvent.VK_6);
        
        submenu = new JMenu("Time Signature");
        menu.add(submenu);
        
        // Each time signature item writes a beats and beatType pair into the active section, such
        // as 3 and 4 for waltz time.
        addMenuItem(submenu, "2/4 (Cut Time)",  "Set section time signature to 2/4 (cut time).", ACTION_TIME_SIGNATURE_2_4,  KeyEvent.VK_S);
        addMenuItem(submenu, "3/4 (Waltz Time)",  "Set section time signature to 3/4 (waltz time).", ACTION_TIME_SIGNATURE_3_4,  KeyEvent.VK_S);
        addMenuItem(submenu, "4/4 (Common Time)",  "Set section time signature to 4/4 (common time).", ACTION_TIME_SIGNATURE_4_4,  KeyEvent.VK_S);
        addMenuItem(submenu, "6/8 ",  "Set section time signature to 6/8.", ACTION_TIME_SIGNATURE_6_8,  KeyEvent.VK_S);
        addMenuItem(submenu, "12/8 ",  "Set section time signature to 12/8.", ACTION_TIME_SIGNATURE_12_8,  KeyEvent.VK_S);

        menu = new JMenu("Help");
        menuBar.add(menu);
        menu.setMnemonic(KeyEvent.VK_H);
    }
    
    /**
     * Makes the section named by the selected tab active, moves the notation panel into that tab
     * and loads the section's lyrics. It runs on every tab change, including those fired by
     * setSong and by adding or selecting tabs in doAction.
     */
    public void doTabChanged() {
    	MusicSection musicSection;
    	System.out.println("Tab changed");
    	if (song == null || song.sections == null) return; // do not respond to events while constructing GUI
    	// getSelectedIndex is -1 when the pane has no tabs, as right after removeAll, and then
    	// nothing happens.
    	int i = tabbedPane.getSelectedIndex();
    	if (i > -1) {
	    	String title = tabbedPane.getTitleAt(i);	// get the title of the tab
	    	System.out.println("looking for title '" + title + "'");
	    	// Sections are found by tab title, so a tab title and its section's key in
	    	// song.sections must stay equal; the rename branch of doAction updates both.
	    	musicSection = song.sections.get(title);
	    	if (musicSection != null) {
	    		System.out.println("Found title, changing focus");
	    		// The section is made active before the lyrics area is refilled below. The
	    		// document listeners copy the area's text into whichever section is active, so
	    		// doing it the other way round would write this section's lyrics into the
	    		// previously active one.
	    		song.activeSection = musicSection;
	    		// The one notation panel moves to the selected tab, so every tab shows its section.
	    		int panelAt = tabbedPane.indexOfComponent(notationPanel);
	    		// panelAt is -1 when no tab holds the panel; then nothing is cleared and the panel
	    		// is simply placed in the selected tab. If the panel is already there, nothing
	    		// moves.
	    		if (panelAt != i) {
	    			if (panelAt > -1) tabbedPane.setComponentAt(panelAt, null);
	    			tabbedPane.setComponentAt(i, notationPanel);
	    		}
		        // set the lyrics
		        lyrics.setText(song.activeSection.lyrics);
		    	// Repainting the frame draws the moved panel with the new section.
		    	repaint();
	    	}
    	}
    }

    /**
     * Every command from a button or menu item ends up here. Any exception from doAction, such as
     * a bad tempo or a failed file read, is shown in an error message and printed, so one failed
     * command leaves the window running.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        try {
            System.out.println("actionPerformed called, event is " + e.getActionCommand());
            doAction(e.getActionCommand());
    	} catch (Exception ex) {
			Util.errMessage(ex.toString());
			ex.printStackTrace();
		}
        
    }
    
    public void doAction(String id) throws Exception {
        // The active section is read once here. The file, song and section branches read song
        // themselves, because several of them replace it or its active section.
        MusicSection musicSection = mainWindow.song.activeSection;

        // Navigation is delegated to the section, which owns currentIndex. Every editing branch
        // needs a section and returns early without a repaint when there is none.
        if (id.equals(ACTION_GO_PREVIOUS_EVENT)) {
            if (musicSection == null) return;
            musicSection.goPreviousEvent();
        } else if (id.equals(ACTION_GO_NEXT_EVENT)) {
            if (musicSection == null) return;
            musicSection.goNextEvent();
        } else if (id.equals(ACTION_GO_PREVIOUS_MEASURE)) {
            if (musicSection == null) return;
            musicSection.goPreviousMeasure();
        } else if (id.equals(ACTION_GO_NEXT_MEASURE)) {
            if (musicSection == null) return;
            musicSection.goNextMeasure();
        } else if (id.equals(ACTION_DELETE)) {
            if (musicSection == null) return;
            if (musicSection.events.size() == 0) return;
            // Delete removes the current event and then steps back, so the previous event becomes
            // current. With events A, B, C and currentIndex 1, B is removed and A at index 0 is
            // current. Deleting at index 0 leaves -1, which the next line clamps to 0.
            musicSection.events.remove(musicSection.currentIndex);
            musicSection.currentIndex--;
            if (musicSection.currentIndex < 0) {musicSection.currentIndex = 0;}
            // Lyric syllables are laid onto the remaining notes again now that the event list has
            // changed.
            musicSection.setSyllablesToNotes();

        } else if (id.equals(ACTION_UP_STEP)) {
            if (musicSection == null) return;
            // Only the current event is changed; MusicNote's moveUp and moveDown decide what one
            // step means.
            MusicEvent me = musicSection.events.get(musicSection.currentIndex);
            // Steps up or down on any event other than a note are ignored.
            if (me.getType() == MusicEvent.TYPE_NOTE) {
                MusicNote mn = (MusicNote)me;
                mn.moveUp();
            }
                      
        } else if (id.equals(ACTION_DOWN_STEP)) {
            if (musicSection == null) return;
            MusicEvent me = musicSection.events.get(musicSection.currentIndex);
            if (me.getType() == MusicEvent.TYPE_NOTE) {
                MusicNote mn = (MusicNote)me;
                mn.moveDown();
            }
                       
        } else if (id.equals(ACTION_NOTE_1) || id.equals(ACTION_NOTE_2) 
                  || id.equals(ACTION_NOTE_4) || id.equals(ACTION_NOTE_8)
                  || id.equals(ACTION_NOTE_16) || id.equals(ACTION_NOTE_32)) {
            
            if (musicSection == null) return; // no section to add notes to
            // DUR_1 is only the starting value. The chain below always replaces it, because this
            // branch is entered only for the six note ids.
            double duration = MusicEvent.DUR_1; // whole
            if (id.equals(ACTION_NOTE_1)) {duration = MusicEvent.DUR_1;}
            else if (id.equals(ACTION_NOTE_2)) {duration = MusicEvent.DUR_2;}
            else if (id.equals(ACTION_NOTE_4)) {duration = MusicEvent.DUR_4;}
            else if (id.equals(ACTION_NOTE_8)) {duration = MusicEvent.DUR_8;}
            else if (id.equals(ACTION_NOTE_16)) {duration = MusicEvent.DUR_16;}
            else if (id.equals(ACTION_NOTE_32)) {duration = MusicEvent.DUR_32;}
            
            // if there are events move to next one
            if (musicSection.events.size() > 0) {
                // insert after the current event; an empty list gets it at the first location
                musicSection.currentIndex++;
            }
            
            // insert a new note without accidental
            MusicEvent me = new MusicNote(MusicNote.STEP_B, 4, MusicNote.ACCIDENTAL_NONE, 
                                          duration, false, "", "", false);
            // The new note goes after the current event and becomes current. With 3 events and
            // currentIndex 1 it lands at index 2, the old event at index 2 shifts to 3, and index
            // 2 is current.
            musicSection.events.add(musicSection.currentIndex, me);
            // Inserting a note changes which notes receive the lyric syllables, so they are laid
            // out again.
            musicSection.setSyllablesToNotes();
                                
        } else if (id.equals(ACTION_REST_1) 
                || id.equals(ACTION_REST_2) 
                || id.equals(ACTION_REST_4) 
                || id.equals(ACTION_REST_8)
                || id.equals(ACTION_REST_16) 
                || id.equals(ACTION_REST_32)) {
          
          if (musicSection == null) return; // no section to add notes to
          double duration = MusicEvent.DUR_1; // whole
          
          if (id.equals(ACTION_REST_1)) {duration = MusicEvent.DUR_1;}
          else if (id.equals(ACTION_REST_2)) {duration = MusicEvent.DUR_2;}
          else if (id.equals(ACTION_REST_4)) {duration = MusicEvent.DUR_4;}
          else if (id.equals(ACTION_REST_8)) {duration = MusicEvent.DUR_8;}
          else if (id.equals(ACTION_REST_16)) {duration = MusicEvent.DUR_16;}
          else if (id.equals(ACTION_REST_32)) {duration = MusicEvent.DUR_32;}
          
          // if there are events move to next one
          if (musicSection.events.size() > 0) {
              // insert after the current event; an empty list gets it at the first location
              musicSection.currentIndex++;
          }
          
          // insert a new rest
          MusicEvent me = new MusicRest(duration, false);
          // Rests follow the same insert-after rule as notes: with one event and currentIndex 0,
          // the rest goes to index 1 and becomes current.
          musicSection.events.add(musicSection.currentIndex, me);
                              
      } else if (id.equals(ACTION_DOTTED)) {
            if (musicSection == null) return; // no music section to check
            // hasDuration is checked before the cast, so only events that report a duration are
            // treated as MusicDurationalEvent.
            MusicEvent me = musicSection.currentEvent();
            if (me.hasDuration()) { // ignore if no duration
                MusicDurationalEvent mde = (MusicDurationalEvent)me;
                // Toggling means a second press removes the dot.
                mde.isDotted = ! mde.isDotted;
            }
            
        } else if (id.equals(ACTION_ACCIDENTAL_FLAT)) {
            if (musicSection == null) return; // no music section to check
            MusicEvent me = musicSection.currentEvent();
            if (me.getType() == MusicEvent.TYPE_NOTE) { // only add accidentals to notes
                MusicNote mn = (MusicNote)me;
                // Pressing the same accidental again clears it, and pressing a different one
                // replaces it.
                if (mn.accidental == MusicNote.ACCIDENTAL_FLAT) {
                    mn.accidental = MusicNote.ACCIDENTAL_NONE;
                } else {
                    // Example: a sharp note given a flat becomes flat; pressing flat on it again
                    // leaves no accidental.
                    mn.accidental = MusicNote.ACCIDENTAL_FLAT;
                }
            }
        } else if (id.equals(ACTION_ACCIDENTAL_DOUBLE_FLAT)) {
            if (musicSection == null) return; // no music section to check
            MusicEvent me = musicSection.currentEvent();
            if (me.getType() == MusicEvent.TYPE_NOTE) { // only add accidentals to notes
                MusicNote mn = (MusicNote)me;
                if (mn.accidental == MusicNote.ACCIDENTAL_DOUBLE_FLAT) {
                    mn.accidental = MusicNote.ACCIDENTAL_NONE;
                } else {
                    mn.accidental = MusicNote.ACCIDENTAL_DOUBLE_FLAT;
                }
            }
        } else if (id.equals(ACTION_ACCIDENTAL_SHARP)) {
            if (musicSection == null) return; // no music section to check
            MusicEvent me = musicSection.currentEvent();
            if (me.getType() == MusicEvent.TYPE_NOTE) { // only add accidentals to notes
                MusicNote mn = (MusicNote)me;
                if (mn.accidental == MusicNote.ACCIDENTAL_SHARP) {
                    mn.accidental = MusicNote.ACCIDENTAL_NONE;
                } else {
                    mn.accidental = MusicNote.ACCIDENTAL_SHARP;
                }
            }
        } else if (id.equals(ACTION_ACCIDENTAL_DOUBLE_SHARP)) {
            if (musicSection == null) return; // no music section to check
            MusicEvent me = musicSection.currentEvent();
            if (me.getType() == MusicEvent.TYPE_NOTE) { // only add accidentals to notes
                MusicNote mn = (MusicNote)me;
                if (mn.accidental == MusicNote.ACCIDENTAL_DOUBLE_SHARP) {
                    mn.accidental = MusicNote.ACCIDENTAL_NONE;
                } else {
                    mn.accidental = MusicNote.ACCIDENTAL_DOUBLE_SHARP;
                }
            }
        } else if (id.equals(ACTION_ACCIDENTAL_NATURAL)) {
            if (musicSection == null) return; // no music section to check
            MusicEvent me = musicSection.currentEvent();
            if (me.getType() == MusicEvent.TYPE_NOTE) { // only add accidentals to notes
                MusicNote mn = (MusicNote)me;
                if (mn.accidental == MusicNote.ACCIDENTAL_NATURAL) {
                    mn.accidental = MusicNote.ACCIDENTAL_NONE;
                } else {
                    mn.accidental = MusicNote.ACCIDENTAL_NATURAL;
                }
            }
        } else if (id.equals(ACTION_BARLINE)) {
            if (musicSection == null) return; // no music section to check
            // The barline goes after the current event and becomes the current event; an empty
            // list gets it at the first location.
            if (musicSection.events.size() > 0) {
                musicSection.currentIndex++;
            }
            musicSection.events.add(musicSection.currentIndex, new MusicBarline());

        } else if (id.equals(ACTION_OPEN_FILE)) {
        	// The filter is set again for each open because Render Song leaves a WavFilter on the
        	// shared chooser.
        	fileChooser.setDialogTitle("Open elvoTro Song File");
        	fileChooser.setFileFilter(new SynFilter());
        	if (Util.showOpenDialog(fileChooser) != JFileChooser.CANCEL_OPTION) {
	        	// The file is parsed into a new SynXMLHandler, which builds the Song. If parsing
	        	// throws, openFile and the current song stay as they were, because both are set
	        	// only afterwards.
	        	SynXMLHandler xmlHandler = new SynXMLHandler();
	        	// The URL form is only printed; parsing reads the file through the stream opened
	        	// below.
	        	String systemId = fileChooser.getSelectedFile().toURI().toURL().toString();
	        	System.out.println("URL is " + systemId);
	        	String fileName = fileChooser.getSelectedFile().getAbsolutePath();
	        	InputStream inputStream = new FileInputStream(fileName);
	        	XMLParser.parse(inputStream, xmlHandler);
	        	openFile = fileChooser.getSelectedFile(); // save the file name
	        	// setSong rebuilds the tabs for the loaded song's sections and shows its active
	        	// section's lyrics.
	        	setSong(xmlHandler.song);
	            repaint();
        	}
            
        } else if (id.equals(ACTION_NEW_FILE)) {
         	// Clearing openFile makes the next Save ask for a location.
         	setSong(new Song());
        	openFile = null;
            
        } else if (id.equals(ACTION_SAVE_FILE)) {
        	if (openFile == null) {
        		fileChooser.setDialogTitle("Save elvoTro Song File");
        		fileChooser.setFileFilter(new SynFilter());
        		if (Util.showSaveDialog(fileChooser) != JFileChooser.CANCEL_OPTION) {
	            	// Util.addFileExtention adds the .syn extension to the chosen path before the
	            	// song is written.
	            	String fileName = Util.addFileExtention(fileChooser.getSelectedFile().getAbsolutePath(), ".syn");
	        		song.writeFile(fileName);
        		}
        	} else {
        		// With a known file, Save writes straight to it without a dialog.
        		song.writeFile(openFile.getAbsolutePath());
        	}
            
        } else if (id.equals(ACTION_SAVE_AS_FILE)) {
        	if (openFile != null) {
        		// The dialog starts on the open file so the user can keep its name or pick
        		// another. The chosen file then becomes openFile, so later Saves go there.
        		fileChooser.setSelectedFile(openFile);
        	}
    		fileChooser.setDialogTitle("Save elvoTro Song File As...");
    		if (Util.showSaveDialog(fileChooser) != JFileChooser.CANCEL_OPTION) {
	    		openFile = fileChooser.getSelectedFile(); // save the new file location
	    		song.writeFile(openFile.getAbsolutePath());
    		}
    		
        } else if (id.equals(ACTION_EXIT)) {
        	// Disposing the frame releases its resources. The program ends once no other windows
        	// or non-daemon threads remain.
        	this.dispose();
        	
        } else if (id.equals(ACTION_NEW_SECTION)) {
        	// The name is trimmed, and a blank name is ignored. A name already used by a section
        	// is rejected. The new section becomes active and gets a tab, which is selected.
        	String newSectionName = JOptionPane.showInputDialog(this, "Enter the new section name:", "New Section");
        	// A null reply means the dialog was cancelled.
        	if (newSectionName != null) {
        		newSectionName = newSectionName.trim();
        		if (newSectionName.length() == 0) {
        			return; // ignore
        		}
        		if (! song.isUniqueSectionName(newSectionName)) {
        			Util.errMessage("'"+newSectionName+"' is already in use.");
        			return;
        		}
        		mainWindow.song.activeSection = new MusicSection(newSectionName);
        		// The section goes into song.sections before its tab is added and selected,
        		// because selecting the tab runs doTabChanged, which looks the section up by
        		// title.
        		mainWindow.song.sections.put(newSectionName, mainWindow.song.activeSection);
                // set the lyrics
                lyrics.setText(song.activeSection.lyrics);
        		// The tab starts with no component; selecting it below moves the shared notation
        		// panel into it.
        		tabbedPane.addTab(newSectionName, null);
        		tabbedPane.setSelectedIndex(tabbedPane.getTabCount() - 1);

            	repaint();
        	}
        	
        } else if (id.equals(ACTION_PLAY_SECTION)) {
        	// The current section is rendered into one array of samples, and the whole array, from
        	// 0 to its length, is played.
        	double[] ds = TranslateEvents.renderSection(song, musicSection);
            PlayAudioArray.playAudio(ds, 0, ds.length);
        	
        } else if (id.equals(ACTION_RENAME_SECTION)) {
	        int tabNum = tabbedPane.getSelectedIndex();	// find the current tab index
        	if (tabNum > -1) { // something is selected
    	    	String oldTitle = tabbedPane.getTitleAt(tabNum);	// get the title of the tab
    	    	String newSectionName = JOptionPane.showInputDialog(this, "Enter the new section name:", oldTitle);
    	    	if (newSectionName == null) {
    	    		return;
    	    	}
    	    	if (newSectionName.equals(oldTitle)) {return;} // no change in name
            	newSectionName = newSectionName.trim();
            	if (newSectionName.length() == 0) {return;} // TODO: give user an error
        		if (! song.isUniqueSectionName(newSectionName)) {
        			Util.errMessage("'"+newSectionName+"' is already in use.");
        			return;
        		}
        		// change the song.sections table index
        		musicSection = song.sections.get(oldTitle);  // get the section to move to the new title
        		song.sections.remove(oldTitle);  // remove the old table index
	        	musicSection.name = newSectionName;
	        	song.sections.put(newSectionName, musicSection);  // restore the content to new location
	
	        	// The tab title is updated last so it matches the new key that doTabChanged will
	        	// look up.
	        	tabbedPane.setTitleAt(tabNum, newSectionName); // update the user interface
        	}
        	
        } else if (id.equals(ACTION_COPY_SECTION)) {
	        int tabNum = tabbedPane.getSelectedIndex();	// find the current tab index
        	if (tabNum > -1) { // something is selected
    	    	// The suggested name is built from the active section's name; the reply is used as
    	    	// typed, without trimming.
    	    	String newSectionName = JOptionPane.showInputDialog(this, "Enter the new section name:", 
    	    							"Copy of " + mainWindow.song.activeSection.name);
    	    	if (newSectionName == null) {return;} // change of mind
    	    	
        		if (! song.isUniqueSectionName(newSectionName)) {
        			Util.errMessage("'"+newSectionName+"' is already in use.");
        			return;
        		}
        		
        		// MusicSection's two-argument constructor builds the new section from the active
        		// one under the new name, and the copy becomes active.
        		MusicSection newMusicSection = new MusicSection(mainWindow.song.activeSection, newSectionName);
        		mainWindow.song.activeSection = newMusicSection;
        		mainWindow.song.sections.put(newSectionName, mainWindow.song.activeSection);
        		
                // set the lyrics
                lyrics.setText(song.activeSection.lyrics);
        	
        		// Rebuilding the tabs adds a tab for the copied section, which is then selected.
        		setSong(song);
        		// setSong's rebuild selects the first tab, which makes the first section active
        		// through doTabChanged. Selecting the copy's tab here makes the copy active again
        		// and moves the panel to it.
        		tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(newSectionName));
        	}
        	
        } else if (id.equals(ACTION_DELETE_SECTION)) {
	        int tabNum = tabbedPane.getSelectedIndex();	// find the current tab index
	        if (tabNum > -1) { // something is selected
	    	    	
	    	        // delete the section from the order list
	    	    int i;
	    	    // The loop walks the order list backwards so that removing an entry does not shift
	    	    // the entries still to be checked. Every occurrence is removed, compared by
	    	    // identity: with order A, B, A and A active, indexes 2 and 0 are removed, leaving
	    	    // B.
	    	    for (i = song.order.size() - 1; i > -1; i--) {
	    	    	if (song.order.get(i) == song.activeSection) {
	    	    		song.order.remove(i);
	    	    	}
	    	    }
	    	    
	    	        // delete the section from the list
	    	    song.sections.remove(song.activeSection.name);
	    	    // The song keeps at least one section: deleting the last one adds an empty section
	    	    // named Section 1 and makes it active. When other sections remain, activeSection
	    	    // still points to the deleted one until setSong's rebuild selects the first tab
	    	    // and doTabChanged makes that section active.
	    	    if (song.sections.size() == 0) {
                	// add a new song section
                	song.activeSection = new MusicSection("Section 1");
                	song.sections.put(song.activeSection.name, song.activeSection);
                }
	    	    
	    	        // rebuild the user interface
        		setSong(song);
	        }
        	
        } else if (id.equals(ACTION_PLAY_SONG)) {
			// A single section plays by itself with no order needed. With several sections the
			// order list must be non-empty, and renderSong then plays what it lists. ds stays null
			// when the message is shown, so nothing plays.
			double[] ds = null; // output array
        	if (song.sections.size() == 1) {
        		ds = TranslateEvents.renderSection(song, song.activeSection);
        	} else if (song.order.size() == 0) {
                     // need to enter song sections in order
        		Util.infoMessage("Sections must be placed in order first.\n" +
		    				"Use: 'Song | Order Song Sections' in menu.");
        	} else {
        		ds = TranslateEvents.renderSong(song);
        	}
        	if (ds != null) {
        		PlayAudioArray.playAudio(ds, 0, ds.length);
	        }
	        
        } else if (id.equals(ACTION_RENDER_SONG)) {
	        fileChooser.setDialogTitle("Save Song as Wave File");
	        // Clearing the selection keeps a song file chosen earlier from being offered as the
	        // wave file name.
	        fileChooser.setSelectedFile(null);
    		fileChooser.setFileFilter(new WavFilter());
	        if (Util.showSaveDialog(fileChooser) != JFileChooser.CANCEL_OPTION) {
		        // The chooser is shown before the order check below. With several unordered
		        // sections, the user picks a path, then gets the message, and no file is written.
		        String wavePath = Util.addFileExtention(fileChooser.getSelectedFile().getAbsolutePath(), ".wav");
				double[] ds = null; // output array
	        	
	        	// if more than one section we must enter song sections in order
	        	if (song.sections.size() == 1) {
	        		ds = TranslateEvents.renderSection(song, song.activeSection);
	        	} else if (song.order.size() == 0) {
	        		Util.infoMessage("Sections must be placed in order first.\n" +
			    				"Use: 'Song | Order Song Sections' in menu.");
	        	} else {
	        		ds = TranslateEvents.renderSong(song);
	        	}
	        	if (ds != null) {
	        		// Util.writeWaveFile writes the rendered samples to the path with .wav added.
	        		Util.writeWaveFile(wavePath, ds);
		        }
	        }
	        
        } else if (id.equals(ACTION_SONG_TITLE)) {
        	// Cancel keeps the old title; an empty reply is stored as an empty title.
        	String newSongTitle = JOptionPane.showInputDialog(this, "Enter the song title:", mainWindow.song.title);
        	if (newSongTitle != null) {
        		song.title = newSongTitle;
        	}
        	
        } else if (id.equals(ACTION_SONG_TEMPO)) {
        	String newTempo = JOptionPane.showInputDialog(this, "Enter the song tempo (in BPM):", mainWindow.song.bpm);
        	if (newTempo == null) {return;}
        	// The dialog starts with the current bpm. A reply that is not an integer, such as
        	// 120.5, leaves bpm unchanged, shows this message and is rethrown, so actionPerformed
        	// shows a second message and the notation panel is not repainted.
        	try {
        		song.bpm = Integer.parseInt(newTempo);
        	} catch (Exception ex) {
        		Util.errMessage("Tempo must be an integer. " + newTempo + " is not a valid value.");
        		throw ex;
        	}        	
        } else if (id.equals(ACTION_ORDER_SECTIONS)) {
            // OrderDialog is handed the song and freed by DISPOSE_ON_CLOSE when its window is
            // closed.
            OrderDialog dialog = new OrderDialog(song);
            dialog.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);           
            dialog.setVisible(true);
        	
        } else if (id.equals(ACTION_NO_ACCIDENTALS)) {
        	// fifths counts sharps as positive and flats as negative, following the circle of
        	// fifths: each step away from C adds one sharp or one flat.
        	song.activeSection.fifths = 0; // C major
                
        } else if (id.equals(ACTION_1_SHARP)) {
        	song.activeSection.fifths = 1; // G major
                
        } else if (id.equals(ACTION_2_SHARPS)) {
        	song.activeSection.fifths = 2; // D major
                
        } else if (id.equals(ACTION_3_SHARPS)) {
        	song.activeSection.fifths = 3; // A major
                
        } else if (id.equals(ACTION_4_SHARPS)) {
        	song.activeSection.fifths = 4; // E major
                
        } else if (id.equals(ACTION_5_SHARPS)) {
        	song.activeSection.fifths = 5; // B major
                
        } else if (id.equals(ACTION_6_SHARPS)) {
        	song.activeSection.fifths = 6; // F# major
        	
        } else if (id.equals(ACTION_1_FLAT)) {
        	song.activeSection.fifths = -1; // F major
                
        } else if (id.equals(ACTION_2_FLATS)) {
        	song.activeSection.fifths = -2; // Bb major
                
        } else if (id.equals(ACTION_3_FLATS)) {
        	song.activeSection.fifths = -3; // Eb major
                
        } else if (id.equals(ACTION_4_FLATS)) {
        	song.activeSection.fifths = -4; // Ab major
                
        } else if (id.equals(ACTION_5_FLATS)) {
        	song.activeSection.fifths = -5; // Db major
                
        } else if (id.equals(ACTION_6_FLATS)) {
        	song.activeSection.fifths = -6; // Gb major
        	
        } else if (id.equals(ACTION_TIME_SIGNATURE_2_4)) {
        	// beats is the top number and beatType the bottom: here, 2 quarter-note beats per
        	// measure.
        	song.activeSection.beats = 2;
        	song.activeSection.beatType = 4;
            
        } else if (id.equals(ACTION_TIME_SIGNATURE_3_4)) {
        	song.activeSection.beats = 3;
        	song.activeSection.beatType = 4;

        } else if (id.equals(ACTION_TIME_SIGNATURE_4_4)) {
        	song.activeSection.beats = 4;
        	song.activeSection.beatType = 4;
                
        } else if (id.equals(ACTION_TIME_SIGNATURE_6_8)) {
        	song.activeSection.beats = 6;
        	song.activeSection.beatType = 8;
                
        } else if (id.equals(ACTION_TIME_SIGNATURE_12_8)) {
        	song.activeSection.beats = 12;
        	song.activeSection.beatType = 8;
        }
        
        // Every branch that runs to the end repaints the notation panel, even for an id nothing
        // matched; branches that return early skip it.
        notationPanel.repaint();
    }
    
    
    /**
     * Installs a song and rebuilds one tab per section, in the order song.sections yields its
     * names. The song field is set first, so tab events fired during the rebuild reach
     * doTabChanged with the new song. Adding the first tab selects it, which makes the first
     * section active and leaves the panel there, whichever section was active before.
     */
    void setSong(Song song) {
    	this.song = song;
        // The lyrics area is filled from the active section before the rebuild; selecting the
        // first tab may then replace it with that section's lyrics.
        lyrics.setText(song.activeSection.lyrics);
         
        tabbedPane.removeAll();
        int i = 0;
        for (String title: song.sections.keySet()) { // for each section in song
        	i++;
        	if (i == 1) {
        		// Only the first tab gets the notation panel; the others hold null until
        		// doTabChanged moves the panel into them.
        		tabbedPane.addTab(title, notationPanel);
        	} else {
        		tabbedPane.addTab(title, null);
        	}
        }
        repaint();
    }
    
    //Create a button with the action to complete
    JButton flatButton(String actionCommand, String iconPath, String description) 
    													throws Exception
    {
        // The icon may be null when the image is missing; JButton then shows a button without a
        // picture whose tooltip still names the action.
        JButton button = new JButton(createImageIcon(iconPath));
        button.setActionCommand(actionCommand);
        button.setToolTipText(description);
        button.addActionListener(this);
        return button;
    }
    /**
     * Looks the path up on the classpath through this class's loader, so images must be packaged
     * under that path, for example graphics/note_4.png at the resource root. A missing image
     * returns null and is reported on standard error instead of throwing.
     */
    protected ImageIcon createImageIcon(String path) throws Exception {
	    ClassLoader cl = this.getClass().getClassLoader();
	    URL imgURL = cl.getResource(path);
        System.out.println("Image path is " + path);
        System.out.println("Image URL is " + imgURL);
	    if (imgURL != null) {
	        return new ImageIcon(imgURL);
	    } else {
	        System.err.println("Couldn't find file: " + path);
	        return null;
	    }
	}

        /**
         * Each of the three listener methods copies the whole lyrics text into the active section,
         * so any edit, including a replacement made from code, keeps the section's lyrics equal to
         * the area. A failure in setText is printed, and the panel still repaints.
         */
        @Override
        public void changedUpdate(DocumentEvent arg0) {
            MusicSection musicSection = song.activeSection;
            if (musicSection == null) return; // ignore change when not initiated

            try {
                musicSection.setText(lyrics.getText());
            } catch (Exception e){
                e.printStackTrace(); // TODO: do something better
            }
            notationPanel.repaint();          
            
        }

        /**
         * Runs for typing and for lyrics.setText. When doTabChanged, setSong or a section branch
         * replaces the text, the section already made active receives it.
         */
        @Override
        public void insertUpdate(DocumentEvent arg0) {
            MusicSection musicSection = song.activeSection;
            if (musicSection == null) return; // ignore change when not initiated

            try {
                musicSection.setText(lyrics.getText());
            } catch (Exception e){
                e.printStackTrace(); // TODO: do something better
            }
            notationPanel.repaint();
            
        }

        /**
         * Replacing the text fires a removal first, so for a moment the active section is given an
         * empty text before the insert event restores the full lyrics.
         */
        @Override
        public void removeUpdate(DocumentEvent arg0) {
            MusicSection musicSection = song.activeSection;
            if (musicSection == null) return; // ignore change when not initiated

            try {
                musicSection.setText(lyrics.getText());
            } catch (Exception e){
                e.printStackTrace(); // TODO: do something better
            }
            notationPanel.repaint();
            
        } 
}
