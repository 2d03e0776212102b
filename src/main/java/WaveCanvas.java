import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.MouseInputListener;

@SuppressWarnings("serial")
class WaveCanvas extends JPanel implements MouseListener, MouseInputListener {
	static final Color COLOR_WAVE       = new Color( 0x0, 0x7e, 0xff );
	static final Color COLOR_TRIM_LEFT  = new Color( 0xbe, 0xbe, 0xe1); 
	static final Color COLOR_OVERLAP    = new Color( 0xfe, 0xbe, 0xff); 
	static final Color COLOR_SPLIT      = new Color( 0xfa, 0x00, 0x00); 
	static final Color COLOR_TRIM_RIGHT = new Color( 0xbe, 0xbe, 0xff); 
	static final Color COLOR_PITCH      = new Color( 0xfe, 0x7e, 0x00);
	static final Color COLOR_FREQUENCY  = new Color( 0xf5, 0x86, 0x00); 
	
	/**
	 * Which marker is being dragged. With DRAGGING_NONE, mouse motion only changes the cursor.
	 */
	static final int DRAGGING_NONE        = 0;
	static final int DRAGGING_TRIM_LEFT   = 1;
	static final int DRAGGING_OVERLAP     = 2;
	static final int DRAGGING_SPLIT       = 3;
	static final int DRAGGING_TRIM_RIGHT  = 4;
	
	JTable phonemeDataTable;
	VoiceBank pdl;
	FrequencyCache frqCache;
	
	int      row = -1;
	String   path;
	int      dragging = DRAGGING_NONE;
	
	/**
	 * At 44100 Hz and a scale of 20, one pixel covers about 0.45 ms of sound.
	 */
	private int scale = 20;			// the number of samples in buffer that correspond to a single pixel on the display
	
	public  double[] buffer; 	         // The original sampled data at a sample rate of 44100hz
	private double[] scaledBufferPositive;  // The scaled high value of buffer 
	private double[] scaledBufferNegative;  // The scaled low value of buffer
	private double[] scaledFrequency;
	public SoundClip clip;
	
	private int trimLeftAt;
	private int overlapAt;
	private int splitAt;
	private int trimRightAt;
	
	private double maxWaveHeight;
	
	WaveCanvas( VoiceBank vb, JTable t ) {
		this.pdl = vb;
		this.frqCache = new FrequencyCache();
		this.phonemeDataTable   = t;
		addMouseListener(this);
		addMouseMotionListener(this);
	}
	
	
	/**
	 * An unchanged row returns at once, so the wave file is not read again. The file is looked up
	 * under path. If it is missing, buffer becomes null and paint draws
	 * only the background.
	 */
	public void setRow( int i ){
		if( this.row == i )
			return;

		this.row = i;
		clip = pdl.list.get( row );
		String wfName = path +"/"+ clip.fileName;
		
		File file = new File( wfName );
		if ( file.exists() ) {
			try {
				buffer = Util.readWave( wfName );
				if ( this.frqCache.hasCacheFile( wfName ) ) {
					this.frqCache.loadFile( wfName ); 
				}
				else {
					// Clearing the flag stops scaleBuffer and paint from using the frequency data
					// of an earlier clip.
					this.frqCache.isLoaded = false;
				}
				scaleBuffer();
			}
			catch( Exception e ) {
				e.printStackTrace();
				Util.errMessage( e.toString() );
			}
		}
		else {
			buffer = null;
		}
		repaint();
	}
	
	public void setPath( String s ){
		this.path = s;
	}
	
	//
	// There are "buffer.length # of samples" in the buffer but we want
	// to scale these down to the width of the JPanel we are displaying on.
	//
	void setScale( int value ) {
		scale = value;
		scaleBuffer();
		repaint();
	}
	
	// scaleBuffer() creates the pre-computed scaledBufferPositive and 
	// scaledBufferNegative arrays.  These are used to scaled down the orginal
	// sampled data for rendering.  If the scale changes or the sampled
	// data changes it is necessary to call this function to rebuild 
	// the wave form
	//
	// scaleBuffer() need not be re-called if the phonome overlap/split/ltrim/rtrim change.
	//
	private void scaleBuffer() {
		if( buffer == null )
			return;
				
		// One pixel per scale samples. For example, 44100 samples at scale 20 give 2205 pixels.
		int len = buffer.length/scale;
		maxWaveHeight = 0;
		// New arrays start at zero, so the positive peak is never below 0 and the negative peak
		// never above 0.
		scaledBufferPositive = new double[len];
		scaledBufferNegative = new double[len];
		int i, index;
		
		scaledFrequency = new double[len];
		
		for (i=0;i<buffer.length;i++) {
			// trailing samples that don't fill a whole pixel go into the last one
			index = Math.min( i/scale, len-1 );

			scaledBufferPositive[index] = Math.max( scaledBufferPositive[ index ], buffer[ i ] );
			scaledBufferNegative[index] = Math.min( scaledBufferNegative[ index ], buffer[ i ] );
			maxWaveHeight = Math.max( scaledBufferPositive[ index ], maxWaveHeight );
			
			if( frqCache.isLoaded ) {
				scaledFrequency[index] = frqCache.getFrequency(i);
			}
		}
		// The preferred width is the pixel count, so an enclosing scroll pane can reach the whole
		// wave.
		setPreferredSize(new Dimension( len, getHeight() ));
		revalidate();
	}
	//
	// Calculate the pixel position based on the ms value
	//
	private int calcDisplayPosition( int ms ){
		// For example, 100 ms at scale 20 gives 0.1*44100/20 = 220.5, truncated to pixel 220.
		return (int)((ms/1000.0)*Util.SAMPLE_RATE/scale);
	}
	
	private int positionToMS( int pos ){
		// The inverse truncates too: pixel 220 gives 1000*220*20/44100 = 99.77, so 99 ms.
		return (int)(1000.0*pos*scale/Util.SAMPLE_RATE);
	}
	
	private int samplesToMS( int x ){
		return (int)(1000.0*x/Util.SAMPLE_RATE);
	}
	
	/**
	 * Overlap is measured from the left trim, and split from left trim plus overlap. Right trim is
	 * added to the clip's length, so a value kept at or below 0 counts back from the end. Needs
	 * clip and buffer set.
	 */
	public void calcPositions() {
		int pos = clip.leftTrimMS;
		pos += clip.overlapMS;
		
		int endPos = samplesToMS( buffer.length );
		endPos += clip.rightTrimMS;
		trimLeftAt  = calcDisplayPosition( clip.leftTrimMS );
		overlapAt   = calcDisplayPosition( pos );
		splitAt     = calcDisplayPosition( pos + clip.splitMS );
		trimRightAt = calcDisplayPosition( endPos );
	}
	
	@Override
	public void paint( Graphics g ) {
		int width  = getWidth();
		int height = getHeight();
		int rectWidth;
		int h2     = height/2;
		int i;
		
		g.setColor( java.awt.Color.white );
		g.fillRect( 0, 0, width, height );
		
		if( clip == null )
			return;
		
		if( buffer == null ){
			return;
		}
		// Positions are recomputed on every paint, so clip values edited elsewhere show up on the
		// next repaint.
		calcPositions();

		rectWidth = 0; // draw nothing if trim-left = 0
		
	
		// draw the horizontal zero line before we draw the wave
		g.setColor( COLOR_WAVE );
		g.drawLine( 0, h2, width, h2 );

		// left trim area 
		g.setColor( COLOR_TRIM_LEFT );
		rectWidth = trimLeftAt - 0;
		g.fillRect( 0, 0, rectWidth, height );
		
		if( dragging == DRAGGING_TRIM_LEFT ){
			g.setColor( Color.black );
			g.drawLine( trimLeftAt, 0, trimLeftAt, height );
		}
		
		g.setColor( COLOR_OVERLAP );
		rectWidth = overlapAt - trimLeftAt;
		
		g.fillRect( trimLeftAt, 0, rectWidth, height );

		if( dragging == DRAGGING_OVERLAP ){
			g.setColor( Color.black );
			g.drawLine( overlapAt, 0, overlapAt, height );
		}
		
		// right trim area
		g.setColor( COLOR_TRIM_RIGHT );
		
		rectWidth = width- trimLeftAt;		
		g.fillRect( trimRightAt, 0, rectWidth, height );
		
		if( dragging == DRAGGING_TRIM_RIGHT ){
			g.setColor( Color.black );
			g.drawLine( trimRightAt, 0, trimRightAt, height );
		}
		
		
 
		// draw the waveform
		double waveScale = getHeight()/( 2 * maxWaveHeight );
		for(i=0; i<width && i<scaledBufferPositive.length; i++) {
			double max = scaledBufferPositive[i]*waveScale;
			double min = -scaledBufferNegative[i]*waveScale;
						
			g.setColor( COLOR_WAVE );
			g.drawLine( i, (int)(h2-max), i, (int)(h2+min) );
			
			if( frqCache.isLoaded ){
				g.setColor( COLOR_FREQUENCY );
				// plot the frequency as a point relative to the key pitch
				g.fillRect( i, (int)(h2 + (5.0* (frqCache.keyPitchFrequency - scaledFrequency[i]))), 1, 1 );
			}
		}
		// Draw the split marker.
		g.setColor( COLOR_SPLIT );
		g.drawLine( splitAt, 0, splitAt, height );
		
		if( dragging == DRAGGING_SPLIT ){
			g.setColor( Color.black );
			g.drawLine( splitAt, 0, splitAt, height );
		}
	}
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
	}
	
	@Override
	public void mouseEntered(MouseEvent arg0) {
	}
	
	@Override
	public void mouseExited(MouseEvent arg0) {
		// Leaving the panel ends any drag, so a release outside it cannot leave dragging set.
		if( dragging != DRAGGING_NONE ){
			dragging = DRAGGING_NONE;
			Cursor myCursor = new Cursor( Cursor.DEFAULT_CURSOR );
			setCursor( myCursor );
			repaint();
		}
	}
	
	@Override
	public void mousePressed(MouseEvent arg0) {
		if( clip == null )
			return;
		
		// A press within 5 pixels of a marker starts dragging that marker.
		dragging = overTarget( arg0.getX() );
		if( dragging != DRAGGING_NONE ) {
 			Cursor myCursor = new Cursor( Cursor.W_RESIZE_CURSOR );
			setCursor( myCursor );
			repaint();
		}
	}
	
	@Override
	public void mouseReleased(MouseEvent arg0) {
		if( dragging != DRAGGING_NONE ){
			dragging = DRAGGING_NONE;
			Cursor myCursor = new Cursor( Cursor.DEFAULT_CURSOR );
			setCursor( myCursor );
			repaint();
		}
	}
	
	@Override
	public void mouseDragged(MouseEvent e) {
		int value;
		
		if( dragging == DRAGGING_NONE )
			return;
		
		// Each marker is stored relative to the one before it and clamped at 0, so it is never
		// stored before its reference point.
		value = positionToMS( e.getX() );
		
		switch( dragging ){
		case DRAGGING_TRIM_LEFT:
			value = Math.max(0, value);
			clip.leftTrimMS = value;
			this.phonemeDataTable.repaint();
			break;
		
		case DRAGGING_OVERLAP:
			value = Math.max(0, value - clip.leftTrimMS  );
			clip.overlapMS = value; 
			this.phonemeDataTable.repaint();
			break;
		
		case DRAGGING_SPLIT:
			value = Math.max(0, value - (clip.leftTrimMS + clip.overlapMS) );
			clip.splitMS = value; 
			this.phonemeDataTable.repaint();
			break;

		case DRAGGING_TRIM_RIGHT:
			// Right trim is the distance back from the end of the sound, so values are clamped to
			// 0 or below.
			int bufferMS = samplesToMS( buffer.length );
			value = Math.min(0, value - bufferMS ); // right trim is never positive

			clip.rightTrimMS = value;
			this.phonemeDataTable.repaint();
			break;
		}
		
		if( dragging != DRAGGING_NONE ) 
			repaint();
	}
	
	@Override
	public void mouseMoved(MouseEvent e) {
		if( overTarget( e.getX() ) != DRAGGING_NONE ) {
			Cursor myCursor = new Cursor( Cursor.W_RESIZE_CURSOR );
			setCursor( myCursor );
		}
		else {
			Cursor myCursor = new Cursor( Cursor.DEFAULT_CURSOR );
			setCursor( myCursor );
		}
	}

	/**
	 * Checks a window of 5 pixels either side, in the order right trim, split, overlap, left trim.
	 * Where markers overlap, the first match in that order wins.
	 */
	private int overTarget( int x ) {
		int min = x-5;
		int max = x+5;
		if( trimRightAt >= min && trimRightAt <= max )
			return DRAGGING_TRIM_RIGHT;
		
		if( splitAt >= min && splitAt <= max )
			return DRAGGING_SPLIT;
		
		if( overlapAt >= min && overlapAt <= max )
			return DRAGGING_OVERLAP;
		
		if( trimLeftAt >= min && trimLeftAt <= max )
			return DRAGGING_TRIM_LEFT;
		
		return DRAGGING_NONE;
	}
}
