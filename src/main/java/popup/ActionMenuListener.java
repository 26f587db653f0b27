package popup;

/**
 * Receives clicks on the item rows of a PopupMenu.
 */
public interface ActionMenuListener {

	/**
	 * position is the row's index in the menu (header rows count), id the value the item was given
	 * with MenuItem2.setId.
	 */
	void onItemClick(PopupMenu menu, int position, int id);
}
