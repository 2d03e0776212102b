package weldevex;

import melnevan.Util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

import renmevik.Gonville;

//=================================================================================
//Main Window panel that displays the music
//=================================================================================
public class NotationPanel extends JPanel 
implements MouseInputListener, KeyListener, FocusListener
{	MainWindow mainWindow;
	boolean isDragging;
	int	draggedEventIndex = -1;
	int dragStartX, dragStartY;
	int dragStartDuration;
	
	// =======================================================================================
	// scale from music units to screen pixels
	// =======================================================================================
	double scale = 1.0f / 24;


	// static block to set up Gonville class
	static
	{
		// Runs once when the class loads, before any panel paints.
		Gonville.setup();
	}
	
	
	// ===============================================================
	// Constructor
	// ===============================================================
	NotationPanel(MainWindow frame)
	{
		mainWindow = frame;
		addMouseListener(this);
		addMouseMotionListener(this);
		addKeyListener(this);
		addFocusListener(this);
		// The panel must be focusable, or it would never receive the key events it listens for.
		setFocusable(true);
	}
	

	// ===========================
	// paint override
	// ===========================
	public void paint(Graphics graphics)
	{	Graphics2D	g;
		MusicSection sec;
		
		// make sure that we have a section to render
		sec = mainWindow.song.activeSection;
		if (sec == null)
		{	return;
		}
		
		// see if we have the focus
		sec.hasFocus = hasFocus();
		
		// antialias
		g = (Graphics2D) graphics;
		RenderingHints rh = new RenderingHints(
				RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setRenderingHints(rh);

		// hasFocus was copied just before this, so the cursor is drawn only while the panel has
		// focus. scale turns music units into pixels, so 2400 units draw at about 100 pixels.
		sec.render(g, scale, 0, 0, getWidth(), getHeight());
	}
	
	
	// =====================================================
	// Mouse listeners
	// =====================================================
	// noop
	public void mouseClicked(MouseEvent e)
	{
	}

	
	// noop
	public void mouseEntered(MouseEvent e)
	{
	}


	// noop
	public void mouseExited(MouseEvent e) 
	{
	}
	

	// mouse down
	public void mousePressed(MouseEvent e)
	{	MusicSection sec;
		MusicDurationalEvent ev;
		
		// make sure that we have a section to render
		sec = mainWindow.song.activeSection;
		if (sec == null)
		{	return;
		}

		// get focus the song window
		requestFocus();

		// get the event
		int xx = (int) (e.getX() / scale);
		for (MusicEvent ev2 : sec.events)
		{	if (ev2.wasRendered)
			{	if ((xx >= ev2.xLeft) && (xx <= ev2.xRight))
				{	sec.currentIndex = ev2.index;
					
					// notes and rests are dragged
					if ((ev2.getType() == MusicEvent.TYPE_NOTE) ||
						(ev2.getType() == MusicEvent.TYPE_REST))
					{	draggedEventIndex = ev2.index;
						// A drag is measured from this press point and from the duration the event
						// had at the press.
						dragStartX = e.getX();
						dragStartY = e.getY();
						ev = (MusicDurationalEvent) ev2;
						this.dragStartDuration = ev.getDurationOrdinal();
					} else
					{	draggedEventIndex = -1;
					}
					break;
				}
			}
		}
		
		repaint();
	}
	

	// ===========================================
	// mouse button up
	// ===========================================
	public void mouseReleased(MouseEvent e) 
	{	draggedEventIndex = -1;
		repaint();
	
	}
	
	
	// ===========================================
	// mouse dragging - change duration
	// ===========================================
	@Override
	public void mouseDragged(MouseEvent e) 
	{	MusicSection sec;
		int mid, at;
		
		if (draggedEventIndex == -1)
		{	return;
		}
		
		sec = mainWindow.song.activeSection;
		// draggedEventIndex is set only for notes and rests, so the cast holds while the list is
		// unchanged since the press.
		MusicDurationalEvent ev = (MusicDurationalEvent) sec.events.get(draggedEventIndex);
		int x = e.getX();
		
		// change duration
		int diff = x - dragStartX;
		// Every 20 pixels of horizontal drag steps the duration ordinal by one. Integer division
		// truncates, so +45 gives +2 and -45 gives -2.
		diff /= 20;
		System.out.println("Diff = " + diff);
		ev.setDurationOrdinal(dragStartDuration + diff);	
		
		// change note position
		if ((ev.getType() == MusicEvent.TYPE_NOTE) && diff == 0)
		{	MusicNote note = (MusicNote) ev;
			// Pitch follows the mouse only while the horizontal drag stays under 20 pixels. The
			// panel's middle matches the staff centre drawn with startY 0.
			mid = getHeight() / 2;
			at = (int) ((mid - e.getY()) / (Gonville.METRICS_LINE_HALF_HIGH * scale));
			// at counts half-line steps above the middle. Adding 34 gives step and octave, so at 0
			// yields step 6, octave 4.
			note.step = (at + 34) % 7;
			note.octave = (at + 34) / 7;
		}
		
		repaint();
	}


	// ==================================================
	// mouse moving. No-op
	// ==================================================
	public void mouseMoved(MouseEvent e)
	{
	}




	// ==========================================================
	// Key listeners
	// ==========================================================
	public void keyPressed(KeyEvent arg0) 
	{	// code 8 is backspace, 127 is delete
		// 37 is code for left arrow, 39 is right arrow
		// 38 is code for up arrow, 40 is down arrow
		try
		{	System.out.println("Got a key - code is " + 
					arg0.getKeyCode());
			// Handles keys that produce no character. Typed characters are handled in keyTyped.
			switch(arg0.getKeyCode())
			{	case KeyEvent.VK_DELETE:
				case KeyEvent.VK_BACK_SPACE: 
					mainWindow.doAction(MainWindow.ACTION_DELETE);
					break;

				case KeyEvent.VK_RIGHT: 
					mainWindow.doAction(MainWindow.ACTION_GO_NEXT_EVENT);
					break;
				
				case KeyEvent.VK_LEFT: 
					mainWindow.doAction(MainWindow.ACTION_GO_PREVIOUS_EVENT);
					break;

				case KeyEvent.VK_UP: 
					mainWindow.doAction(MainWindow.ACTION_UP_STEP);
					break;
				
				case KeyEvent.VK_DOWN: 
					mainWindow.doAction(MainWindow.ACTION_DOWN_STEP);
					break;
		}
		
		// The repaint runs only if the action did not throw. Errors are shown to the user instead.
		repaint();
		
		} catch(Exception ex)
		{	Util.errMessage(ex.toString());
			ex.printStackTrace();
		}
				
	}


	// no-op
	public void keyReleased(KeyEvent arg0) 
	{
	}


	// key typed
	public void keyTyped(KeyEvent arg0) 
	{	MusicSection sec;
	
		// make sure that we have a section to render
		sec = mainWindow.song.activeSection;
		if (sec == null)
		{	return;
		}
		
		try
		{	System.out.println("key typed was " + arg0.getKeyChar());
			char cc = arg0.getKeyChar();
			// Letters match in either case, and digits stand for note lengths: 6 for a sixteenth,
			// 3 for a thirty-second.
			switch(cc)
			{	case '=': 
					mainWindow.doAction(MainWindow.ACTION_ACCIDENTAL_NATURAL);
					break;

				case '-': 
					mainWindow.doAction(MainWindow.ACTION_ACCIDENTAL_FLAT);
					break;

				case '+': 
					mainWindow.doAction(MainWindow.ACTION_ACCIDENTAL_SHARP);
					break;

				case '.': 
					mainWindow.doAction(MainWindow.ACTION_DOTTED);
					break;

				case 'w': case 'W': case '1':
					mainWindow.doAction(MainWindow.ACTION_NOTE_1);
					break;

				case 'h': case 'H': case '2':
					mainWindow.doAction(MainWindow.ACTION_NOTE_2);
					break;

				case 'Q': case 'q': case '4':
					mainWindow.doAction(MainWindow.ACTION_NOTE_4);
					break;

				case 'e': case 'E': case '8':
					mainWindow.doAction(MainWindow.ACTION_NOTE_8);
					break;

				case 'x': case 'X': case '6':
					mainWindow.doAction(MainWindow.ACTION_NOTE_16);
					break;

				case 't': case 'T': case '3':
					mainWindow.doAction(MainWindow.ACTION_NOTE_32);
					break;

				case 'b': case 'B': 
					mainWindow.doAction(MainWindow.ACTION_BARLINE);
					break;
					
				case ']': 
					MusicEvent ev = sec.currentEvent();
					if (((ev.getType() == MusicEvent.TYPE_NOTE) ||
						 (ev.getType() == MusicEvent.TYPE_REST)))
					{	MusicDurationalEvent dur = (MusicDurationalEvent) ev;
						// ']' doubles baseDuration up to a whole note, for example 1 to 2 to 4.
						// This changes the event directly, without going through doAction.
						if (dur.baseDuration < MusicEvent.DUR_1)
						{	dur.baseDuration *= 2;
						}
					}
					break;

				case '[': 
					ev = sec.currentEvent();
					if (((ev.getType() == MusicEvent.TYPE_NOTE) ||
						 (ev.getType() == MusicEvent.TYPE_REST)))
					{	MusicDurationalEvent dur = (MusicDurationalEvent) ev;
						// '[' halves baseDuration down to a thirty-second.
						if (dur.baseDuration > MusicEvent.DUR_32)
						{	dur.baseDuration /= 2;
						}
					}
					break;

		}
		
		} catch(Exception ex)
		{	Util.errMessage(ex.toString());
			ex.printStackTrace();
		}
				
		repaint();
	}

	
	// gained focus
	public void focusGained(FocusEvent arg0)
	{	MusicSection sec;
	
		// make sure that we have a section to render
		sec = mainWindow.song.activeSection;
		if (sec != null)
		{	sec.hasFocus = true;
			repaint();
		}
	}

	
	// lost focus
	public void focusLost(FocusEvent arg0)
	{	MusicSection sec;
	
		// make sure that we have a section to render
		sec = mainWindow.song.activeSection;
		if (sec != null)
		{	sec.hasFocus = false;
			repaint();
		}
	}

	
}
