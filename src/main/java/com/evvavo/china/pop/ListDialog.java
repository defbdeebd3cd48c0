/*
 * Dialog holding a single list whose adapter is handed in at show time. Taps on rows go to the
 * item listener given to the two-argument constructor; the other constructors leave rows without a
 * tap handler.
 */
package com.evvavo.china.pop;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.bm.yogainchina.R;
import com.evvavo.china.util.AppContact;

public class ListDialog extends Dialog {
    private ListView lv;
    private AdapterView.OnItemClickListener itemClickListener;

    public ListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ListDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public ListDialog(Context context, AdapterView.OnItemClickListener itemClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dg_list, null);
        // The width is the screen width minus the dim40 size in pixels, and the height wraps the
        // content.
        this.setContentView(view,
                new ViewGroup.LayoutParams(AppContact.SCREEN_W-getContext().getResources().getDimensionPixelOffset(R.dimen.dim40), ViewGroup.LayoutParams.WRAP_CONTENT));
        lv = (ListView) view.findViewById(R.id.lv);
      if (itemClickListener!=null){
          lv.setOnItemClickListener(itemClickListener);
      }
    }

    public void show(BaseAdapter adapter) {
        // super.show runs onCreate on the first display, which assigns lv; setting the adapter
        // before that point would hit a null list view.
        super.show();
        lv.setAdapter(adapter);
    }
}
