/*
 * A Swing editor window for a voice bank. Menu items, buttons, the zoom slider and table events
 * all call doAction with an action code, and that one method opens, saves and plays. The table and
 * the wave canvas share the same VoiceBank, so loads and edits show in both. The last opened or
 * saved file is kept as a preference and reloaded at startup. Closing, from the Exit item or the
 * frame, goes through windowClosing, which asks whether to save first.
 */
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import elvotro.PlayAudioArray;

public class MainWindow implements WindowListener {
	private JFrame frmPhonemeEditor;
	private JTable table;
	private PhonemeTableModel tableModel;
	private JFileChooser fc;
	/**
	 * This initial slider is replaced in initialize, and only the replacement is on screen and
	 * read by the zoom action.
	 */
	private JSlider slider=new JSlider();
	private WaveCanvas canvas;
	private JScrollPane waveScrollPane;
	
	/**
	 * Codes dispatched by doAction, where ACTION_LOAD_WAVE has no effect.
	 */
	protected static final int ACTION_OPEN=0;
	protected static final int ACTION_SAVE=1;
	protected static final int ACTION_SAVE_AS=2;
	protected static final int ACTION_EXIT=3;
	protected static final int ACTION_LOAD_WAVE=4;
	protected static final int ACTION_ZOOM=5;
	protected static final int ACTION_OPEN_PRIOR_FILE=8;
	protected static final int ACTION_PHONEME_TABLE_EDITED=9;
	protected static final int ACTION_PHONEME_ROW_CHANGED=10;
	protected static final int ACTION_PLAY_TRIMMED=11;
	protected static final int ACTION_PLAY_FADE_ONLY=12;
	protected static final int ACTION_PLAY_FADE_TO_SPLIT=13;
	protected static final int ACTION_PLAY_SPLIT_TO_END=14;
	
	
	//Voice bank data
	VoiceBank voiceBank;
	/** Set when a Save or Save As has written the bank. */
	boolean saved;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {

					// Built on the event thread. A failure in construction is only printed, and no
					// window appears.
					MainWindow window = new MainWindow();
					window.frmPhonemeEditor.setVisible(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 * @throws Exception 
	 */
	public MainWindow() throws Exception {
		
		// initialize must come first, because both actions read the slider, canvas and table it
		// creates. Zoom applies the slider's starting value, and then the prior file is loaded.
		initialize();

		doAction(ACTION_ZOOM);
		doAction(ACTION_OPEN_PRIOR_FILE);
	}

	/**
	 * Initialize the contents of the frame.
	 * @throws Exception 
	 */
	private void initialize() throws Exception {
		Util.setNativeLookAndFeel();
		
		fc=new JFileChooser();
		voiceBank=new VoiceBank();
		tableModel=new PhonemeTableModel(voiceBank);
		frmPhonemeEditor = new JFrame();
		frmPhonemeEditor.setTitle("Voice Bank Editor");
		frmPhonemeEditor.setResizable(false);
		frmPhonemeEditor.setBounds(100, 100, 798, 613);
		// The frame never closes by itself; windowClosing decides after the save prompt.
		frmPhonemeEditor.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		frmPhonemeEditor.getContentPane().setLayout(null);
		
		frmPhonemeEditor.addWindowListener(this);
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBounds(10, 30, 772, 240);
		frmPhonemeEditor.getContentPane().add(scrollPane);
		
		table = new JTable();
		// Any table property change repaints the canvas. Such events can fire at setModel, before
		// the canvas exists, which is why that action checks canvas for null.
		table.addPropertyChangeListener(new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent arg0) {
				doAction(ACTION_PHONEME_TABLE_EDITED);
			}
		});
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		scrollPane.setViewportView(table);
		table.setFillsViewportHeight(true);
		
		table.setModel(tableModel);
		
		table.getSelectionModel().addListSelectionListener(new PhonemeTableSelectionHandler(this));
		
		waveScrollPane = new JScrollPane();
		waveScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		
		waveScrollPane.setViewportBorder(UIManager.getBorder("TitledBorder.border"));
		waveScrollPane.setBounds(10, 325, 772, 213);
		frmPhonemeEditor.getContentPane().add(waveScrollPane);
		
		canvas=new WaveCanvas(voiceBank,table);
		waveScrollPane.setViewportView(canvas);
		
		slider = new JSlider();
		// Range 0..1000; the default value of 50 is kept, so the first zoom gives scale 51.
		slider.setMaximum(1000);
		slider.setMajorTickSpacing(250);
		slider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent arg0) {
				doAction(ACTION_ZOOM);
			}
		});
		slider.setPaintTicks(true);
		slider.setPaintLabels(true);
		slider.setBounds(50, 276, 200, 45);
		frmPhonemeEditor.getContentPane().add(slider);
		
		JLabel lblZoom = new JLabel("Zoom:");
		lblZoom.setBounds(10, 300, 46, 14);
		frmPhonemeEditor.getContentPane().add(lblZoom);
		
		JButton btnPlayAudio = new JButton("Trimmed Audio");
		btnPlayAudio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_PLAY_TRIMMED);
			}
		});
		btnPlayAudio.setBounds(267, 291, 120, 23);
		frmPhonemeEditor.getContentPane().add(btnPlayAudio);
		
		JButton btnFadeOnly = new JButton("Fade Only");
		btnFadeOnly.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_PLAY_FADE_ONLY);
			}
		});
		btnFadeOnly.setBounds(397, 291, 104, 23);
		frmPhonemeEditor.getContentPane().add(btnFadeOnly);
		
		JButton btnFadeToSplit = new JButton("Fade to Split");
		btnFadeToSplit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_PLAY_FADE_TO_SPLIT);
			}
		});
		btnFadeToSplit.setBounds(511, 291, 116, 23);
		frmPhonemeEditor.getContentPane().add(btnFadeToSplit);
		
		JButton btnSplitToEnd = new JButton("Split to End");
		btnSplitToEnd.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_PLAY_SPLIT_TO_END);
			}
		});
		btnSplitToEnd.setBounds(637, 291, 113, 23);
		frmPhonemeEditor.getContentPane().add(btnSplitToEnd);
		
		JMenuBar menuBar = new JMenuBar();
		frmPhonemeEditor.setJMenuBar(menuBar);
		
		JMenu mnFile = new JMenu("File");
		menuBar.add(mnFile);
		
		JMenuItem mntmOpen = new JMenuItem("Open");
		mntmOpen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_OPEN);
			}
		});
		mnFile.add(mntmOpen);
		
		JMenuItem mntmSave = new JMenuItem("Save");
		mntmSave.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_SAVE);
			}
		});
		mnFile.add(mntmSave);
		
		JMenuItem mntmSaveAs = new JMenuItem("Save As");
		mntmSaveAs.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_SAVE_AS);
			}
		});
		mnFile.add(mntmSaveAs);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doAction(ACTION_EXIT);
			}
		});
		mnFile.add(mntmExit);
	}

	/**
	 * The canvas path comes from the chooser's selection rather than from file, so the chooser
	 * must already hold the file's selection.
	 */
	public void setCurrentFile(File file) {
		Util.setPreference("priorFile", file.getAbsolutePath());	
		canvas.setPath(fc.getSelectedFile().getParent().toString());
	}
	
	/**
	 * Every exception from an action is printed and shown in a dialog, so a failed action never
	 * reaches the Swing caller.
	 */
	public void doAction(int action){

		try{
		switch (action){
		case ACTION_ZOOM:
			int zoomFactor=slider.getValue();
			// The +1 keeps the scale at 1 or more when the slider is at 0.
			canvas.setScale(zoomFactor+1);
			break;
		case ACTION_OPEN:
			if (Util.showOpenDialog(fc)==JFileChooser.APPROVE_OPTION){
				voiceBank.load(fc.getSelectedFile().getAbsolutePath());
				table.repaint();
				setCurrentFile(fc.getSelectedFile());
				// The canvas lets go of the old bank's clip and reads the selected row again, if
				// the new bank has that row.
				canvas.row=-1;
				canvas.clip=null;
				canvas.buffer=null;
				canvas.repaint();
				// A row past the end of the new bank is deselected, so the row-changed action
				// below reloads the canvas only for a row that still exists.
				if (table.getSelectedRow()>=voiceBank.list.size()){
					table.clearSelection();
				}
				doAction(ACTION_PHONEME_ROW_CHANGED);
			}
			break;
		case ACTION_SAVE:
			// With no file chosen yet, Save falls back to Save As.
			String saveFileName=fc.getSelectedFile()==null ? "" : fc.getSelectedFile().getAbsolutePath();
			if (saveFileName.length()==0){
				doAction(ACTION_SAVE_AS);
				return;
			}
			voiceBank.writeFile( saveFileName);
			// Set only after writeFile returns; if it throws, the catch leaves saved false, and
			// windowClosing reads that.
			saved=true;
			break;
		case ACTION_SAVE_AS:
			if (Util.showSaveDialog(fc)==JFileChooser.APPROVE_OPTION){
				voiceBank.writeFile(fc.getSelectedFile().toString());
				saved=true;
				setCurrentFile(fc.getSelectedFile());
			}
			break;
		case ACTION_EXIT:
			// Sending WINDOW_CLOSING routes Exit through the same save prompt as the frame's close
			// button.
			frmPhonemeEditor.dispatchEvent(new WindowEvent(frmPhonemeEditor, WindowEvent.WINDOW_CLOSING));
			break;
		case ACTION_LOAD_WAVE:
			break;
		case ACTION_OPEN_PRIOR_FILE:
			String lastFile=Util.getPreference("priorFile");
			// An empty preference or a file that no longer exists skips the reload without a
			// message.
			if (lastFile.length()!=0){
				File file= new File(lastFile);
				if (file.exists()){
					// The chooser is set first because setCurrentFile reads its selection.
					fc.setSelectedFile(file);
					setCurrentFile(file);
					voiceBank.load(fc.getSelectedFile().getAbsolutePath());
					table.repaint();
				}
			}
			break;
		case ACTION_PHONEME_TABLE_EDITED:
			if (canvas!=null){
				canvas.repaint();
			}
			break;		
		case ACTION_PHONEME_ROW_CHANGED:
			int row=table.getSelectedRow();
			// getSelectedRow gives -1 when nothing is selected, and the canvas then keeps its
			// current row.
			if(row>-1){
				canvas.setRow(row);
			}
			break;
		case ACTION_PLAY_TRIMMED:
			// The four play actions cover canvas.buffer ranges from the clip's markers: left trim
			// to right trim, left trim to overlap, overlap to split, and split to right trim.
			if (canvas.buffer!=null){
				PlayAudioArray.playAudio(canvas.buffer, canvas.clip.leftTrimAt(),
						canvas.clip.rightTrimAt());
			}
			break;
		case ACTION_PLAY_FADE_ONLY:
			if (canvas.buffer!=null){
				PlayAudioArray.playAudio(canvas.buffer, canvas.clip.leftTrimAt(),
						canvas.clip.overlapAt());
			}
			break;	
		case ACTION_PLAY_FADE_TO_SPLIT:
			if (canvas.buffer!=null){
				PlayAudioArray.playAudio(canvas.buffer, canvas.clip.overlapAt(),
						canvas.clip.splitAt());
			}
			break;
		case ACTION_PLAY_SPLIT_TO_END:
			if (canvas.buffer!=null){
				PlayAudioArray.playAudio(canvas.buffer, canvas.clip.splitAt(),
						canvas.clip.rightTrimAt());
			}
			break;
		}
		
		} catch (Exception ex){
			ex.printStackTrace();
			JOptionPane.showMessageDialog(null, "Error: "+ex.toString());
		}

	}

	
	/**
	 * This and the other empty window handlers exist only to satisfy WindowListener.
	 */
	@Override
	public void windowActivated(WindowEvent arg0) {
		

	}

	@Override
	public void windowClosed(WindowEvent arg0) {
		

	}

	@Override
	public void windowClosing(WindowEvent e) {
		boolean close=false;
		int result=Util.yesNoCancelMessage("Save file before closing?");
		switch (result) {
		// A yes answer closes only once the bank is saved; a failed or cancelled save, and a
		// result matching no case, leave close false and the window open.
		case JOptionPane.YES_OPTION:
			// Cleared first so that an earlier save cannot count as success when this save fails
			// or its dialog is cancelled.
			saved=false;
			doAction(ACTION_SAVE);
			close=saved;
			break;
		case JOptionPane.NO_OPTION:
			close=true;
			break;
		}
		
		if (close){
			// Hiding and disposing the window ends the editor once no other windows remain.
			e.getWindow().setVisible(false);
			e.getWindow().dispose();
		}	
	}

	@Override
	public void windowDeactivated(WindowEvent arg0) {
		

	}

	@Override
	public void windowDeiconified(WindowEvent arg0) {
		

	}

	@Override
	public void windowIconified(WindowEvent arg0) {
		

	}

	@Override
	public void windowOpened(WindowEvent arg0) {
		

	}

}
