/*
 * Callbacks that CheckImageListMenue raises on item tap, dismiss and show.
 */
package cn.drasato.ispeaking.ui.square.posted;

public interface CheckImageMenueInterface {
	void menueClick(int position);

	void dismis();

	void show();
}
