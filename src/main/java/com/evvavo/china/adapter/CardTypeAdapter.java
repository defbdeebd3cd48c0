/*
 * Binds CardType items into R.layout.item_card rows. A radio button mirrors the item's isChecked
 * flag and shows its combo name, and a second text view describes what the card deducts. The
 * checked state is read only from the bean, so a change of selection shows only after the CardType
 * flags are updated and the adapter is refreshed.
 */
package com.evvavo.china.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bm.yogainchina.R;
import com.evvavo.china.bean.CardType;
import com.evvavo.china.util.HolderUtil;

public class CardTypeAdapter extends BaseAdapter<CardType> {

	public CardTypeAdapter(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate(R.layout.item_card);
			HolderUtil.getClassInfo(holder, convertView, context);
		} else {
			holder = (Holder) convertView.getTag();
		}
		CardType cardType = getItem(position);
		// Set on every bind so a recycled radio button never keeps another row's check state.
		holder.rb_card_name.setChecked(cardType.isChecked());
		holder.rb_card_name.setText(cardType.getCombo_name());
		// ctype 4 deducts a count (次) and ctype 5 an amount (元), with the fee inside an orange
		// font span. Other types clear tv.
		if (cardType.getCtype() == 4) {
			// For example, fee 10 renders as 扣除, then two spaces and 10 in orange, then 次.
			holder.tv.setText(Html
					.fromHtml("扣除" + "<font color='#EF9F58'> " + " "+cardType.getFee()
							+ "</font>次"));
		}else if(cardType.getCtype() == 5){
			holder.tv.setText(Html
					.fromHtml("扣除" + "<font color='#EF9F58'> " + " "+cardType.getFee()
							+ "</font>元"));
		}else{
			holder.tv.setText("");
		}

		return convertView;

	}

	private class Holder {
		public RadioButton rb_card_name;
		public TextView tv;
	}

}
