import javax.swing.table.AbstractTableModel;

/**
 * Data Model for the phoneme table
 *
 */
class PhonemeTableModel extends AbstractTableModel {
	
	private VoiceBank pdl;
	
	PhonemeTableModel (VoiceBank pdl) {
		this.pdl =pdl;
	}

	@Override
	public int getColumnCount() {
		// Must match the cases in getColumnName, getValueAt and setValueAt.
		return 7;
	}

	@Override
	public int getRowCount() {
		// Rows come straight from the bank's list on every call.
		return pdl.list.size();
	}
	
	/**
	 * Provides the header names
	 */
	@Override
    public String getColumnName(int colIndex) {
		switch (colIndex) {
		case 0: return "Filename";
		case 1: return "Sound";
		case 2: return "Left Trim";
		case 3: return "Overlap";
		case 4: return "Split";
		case 5: return "Right Trim";
		case 6: return "Frequency";
		}
		
		return "ERROR";
	}

	/**
	 * Return the value for the cell
	 */
	@Override
	public Object getValueAt(int rowIndex, int colIndex) {
		
		SoundClip pd =pdl.list.get(rowIndex);
		
		switch (colIndex) {
		case 0: return pd.fileName;
		case 1: return pd.soundName;
		case 2: return pd.leftTrimMS;
		case 3: return pd.overlapMS;
		case 4: return pd.splitMS;
		case 5: return pd.rightTrimMS;
		case 6: return pd.frequency;
		}
		
		return "ERROR";
	}
	
	/**
	 * For edits
	 */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// No editing of frequency
    	if (columnIndex != 6) return true;
    	
        // Column 6 is read-only, and setValueAt has no case for it.
        return false;
    }
    
	/**
	 * Called when someone edits the phoneme data
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		SoundClip pd =pdl.list.get(rowIndex);
		try {
		switch (columnIndex) {
		case 0: pd.fileName  =(String)aValue; break;
		case 1: pd.soundName =(String)aValue; break;
		case 2: pd.leftTrimMS = Integer.parseInt(aValue.toString()); break;
		case 3: pd.overlapMS  = Integer.parseInt(aValue.toString()); break;
		case 4: pd.splitMS    = Integer.parseInt(aValue.toString()); break;
		case 5: pd.rightTrimMS = Integer.parseInt(aValue.toString());
		}
		} catch (NumberFormatException e) {
			// Non-integer text is rejected and the field keeps its value.
		}
	}
}
