class WaveSegment {
	int start;		// start position in buffer
	double height;
	int width;		// number of points in buffer
	int tag;	
	
	/**
	 * Nothing in this class keeps endAt in step with start and width.
	 */
	int endAt;
	
}
