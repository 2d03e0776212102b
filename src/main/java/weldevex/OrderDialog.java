/*
 * Lets the user build a song's playing order from its named sections. The left list shows the keys
 * of song.sections, and the right list mirrors song.order. Add appends the chosen section object
 * to song.order, while Remove, Move Up and Move Down edit song.order in place by row index. After
 * each edit, fillOrderList rebuilds the right list so that its rows keep matching song.order.
 * Edits change the song as soon as they are made, and OK only closes the dialog.
 */
package weldevex;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

//==================================================================================
//Order (playing sheet order) dialog
//==================================================================================
public class OrderDialog extends JDialog implements ActionListener
{	Song song;
	/**
	 * Rows hold section names in the iteration order of the song.sections key set.
	 */
	JList sectionList;
	/**
	 * Row i stands for song.order element i; Remove and the move buttons rely on that one-to-one
	 * match.
	 */
	JList orderList;

	// ==============================================================================
	// main - for testing
	// ==============================================================================
	public static void main(String[] args) 
	{	try 
		{	Song song = new Song();
			// The three test sections are empty and are keyed by their own names, so Add can look
			// them up again.
			MusicSection sec = new MusicSection("alpha");
			song.sections.put(sec.name, sec);
			sec = new MusicSection("beta");
			song.sections.put(sec.name, sec);
			sec = new MusicSection("gamma");
			song.sections.put(sec.name, sec);
			OrderDialog dialog = new OrderDialog(song);
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		}
		catch (Exception e) 
		{	e.printStackTrace();
		}
	}
	
	
	// ==============================================================================
	// Constructor - builds the dialog from scratch
	// ==============================================================================
	public OrderDialog(Song song) 
	{	setTitle("Set Song Order");
		this.song = song;
		setBounds(100, 100, 669, 300);
		// With a null layout, every component below is placed at fixed pixel bounds and does not
		// reflow when the dialog is resized.
		getContentPane().setLayout(null);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setBounds(0, 231, 640, 33);
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane);

		JButton okButton = new JButton("OK");
		okButton.addActionListener(this);
		okButton.setActionCommand("OK");
		buttonPane.add(okButton);
		getRootPane().setDefaultButton(okButton);

		JButton btnAdd = new JButton("Add >>");
		btnAdd.setActionCommand("ADD");
		btnAdd.addActionListener(this);
		btnAdd.setBounds(221, 102, 89, 23);
		getContentPane().add(btnAdd);

		JButton btnMoveUp = new JButton("Move Up");
		btnMoveUp.setActionCommand("MOVE UP");
		btnMoveUp.addActionListener(this);
		btnMoveUp.setBounds(525, 8, 115, 23);
		getContentPane().add(btnMoveUp);
	
		JButton btnMoveDown = new JButton("Move Down");
		btnMoveDown.setActionCommand("MOVE DOWN");
		btnMoveDown.addActionListener(this);
		btnMoveDown.setBounds(525, 163, 115, 23);
		getContentPane().add(btnMoveDown);

		JButton btnRemove = new JButton("Remove");
		btnRemove.setActionCommand("REMOVE");
		btnRemove.addActionListener(this);
		btnRemove.setBounds(525, 197, 115, 23);
		getContentPane().add(btnRemove);

		JScrollPane sectionScrollPane = new JScrollPane();
		sectionScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		sectionScrollPane.setBounds(10, 8, 201, 211);
		getContentPane().add(sectionScrollPane);

		// fill the section names list from the available sections
		DefaultListModel listModel = new DefaultListModel();
		for (String secName : song.sections.keySet())
		{	listModel.addElement(secName);
		}
		sectionList = new JList(listModel);
		sectionScrollPane.setViewportView(sectionList);
		// VERTICAL_WRAP lays the names out in columns that wrap once the viewport height is
		// filled.
		sectionList.setLayoutOrientation(JList.VERTICAL_WRAP);
	
		JScrollPane orderScrollPane = new JScrollPane();
		orderScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		orderScrollPane.setBounds(320, 8, 188, 219);
		getContentPane().add(orderScrollPane);
	
		// fill the order names from the model
		orderList = new JList<String>(new DefaultListModel());
		orderScrollPane.setViewportView(orderList);
		orderList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Shows any order the song already has when the dialog opens.
		fillOrderList();
	}


	// ==============================================================
	// fillOrderList() - fill the 'order' list from the song
	// ==============================================================	
	@SuppressWarnings("unchecked")
	void fillOrderList()
	{	DefaultListModel<String> listModel;
		// The unchecked cast holds because the constructor gave orderList a DefaultListModel.
		listModel = (DefaultListModel<String>) orderList.getModel();
		listModel.clear();
		// A section that appears several times in the order gets one row for each occurrence.
		for (MusicSection sec : song.order)
		{	listModel.addElement(sec.name);
		}
	}
	
	
	// ========================================================================
	// actionPerformed - handle buttons
	// ========================================================================
	@Override
	public void actionPerformed(ActionEvent e)
	{	int index;
		String item, cmd;
		MusicSection sec;
		
		
		// get the command
		cmd = e.getActionCommand();
		
		// ================================
		// add section to playing sheet
		// ================================
		if (cmd.equals("ADD"))
		{	index = sectionList.getSelectedIndex();
			if (index > -1)
			{	// find the section name in the model
				item = sectionList.getSelectedValue().toString();
				// The name comes from a key of song.sections, so the lookup finds the same section
				// object that is stored there.
				sec = song.sections.get(item);
				
				// add the section to the order list
				song.order.add(sec);	
				fillOrderList();
			}
			return;
		}
		
		
		// ================================
		// remove button
		// ================================
		if (cmd.equals("REMOVE"))
		{	index = orderList.getSelectedIndex();
			if (index > -1)
			{	song.order.remove(index);
				fillOrderList();
				
				// re-set the selection
				if (song.order.size() > 0)
				{	if (index > song.order.size() - 1)
					{	index--;
					}
					orderList.setSelectedIndex(index);
				}
			}
			return;
		}
		
		
		// ================================
		// move up button
		// ================================
		if (cmd.equals("MOVE UP"))
		{	index = orderList.getSelectedIndex();
			// A value of index > 0 rules out both the top row and no selection (-1).
			if (index > 0)
			{	sec = song.order.get(index);
				// Removing and then inserting at index-1 swaps the row with the one above it. For
				// example, [A,B,C] with C selected at 2 becomes [A,C,B], and the selection follows
				// to 1.
				song.order.remove(index);
				song.order.add(index - 1, sec);
				fillOrderList();
				orderList.setSelectedIndex(index - 1);
			}
			return;
		}
		
		
		// ====================================
		// move down button
		// ====================================
		if (cmd.equals("MOVE DOWN"))
		{	index = orderList.getSelectedIndex();
			// This skips the last row and the case where nothing is selected, so index+1 always
			// stays inside song.order.
			if ((index > -1) && (index < song.order.size() - 1))
			{	sec = song.order.get(index);
				song.order.remove(index);
				song.order.add(index + 1, sec);
				fillOrderList();
				orderList.setSelectedIndex(index + 1);
			}
			return;
		}
		
		
		// ===============================
		// OK button
		// ===============================
		if (cmd.equals("OK"))
		{	this.dispose();
		}
	}
}
