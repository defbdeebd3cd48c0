package com.evvavo.china.adapter;

import android.content.Context;

/**
 * MessageAc's list of Message: the rows of DynamicMessageAdapter.
 */
public class MessageAdapter extends DynamicMessageAdapter {

	public MessageAdapter(Context context) {
		super(context);
	}
}
