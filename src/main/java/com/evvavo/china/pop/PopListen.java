/*
 * Callbacks that popups use to report a choice and their closing.
 */
package com.evvavo.china.pop;

public interface PopListen {
	public void callBack(int type,int pop_tag);
	public void dismiss(int type,int pop_tag);
}
