/*
 * A custom view that wraps a GridView inflated from wrtc_dial_key_view and builds the data for a
 * 12-key phone keypad. Each key is a map with a "name" (the digit or symbol) and a "letter" (the
 * letters or sign under it), filled once in the constructor. No adapter is attached here; callers
 * use getGridView and getValueList to bind them.
 */
package com.dortefen.android.wrtckit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.dortefen.android.wrtckit.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DialKeyView extends RelativeLayout{
	private GridView gridView;
	private ArrayList<Map<String, String>> keyValues = new ArrayList<Map<String, String>>();
	Context context;
	public GridView getGridView() {
		return gridView;
	}
	public ArrayList<Map<String, String>> getValueList(){
    	return keyValues;
    }
	public DialKeyView(Context context){
		// Delegates so that both constructors inflate the layout and fill the keys.
		this(context,null);

	}
	public DialKeyView(Context context,AttributeSet attributeSet){
		super(context,attributeSet);
		this.context=context;
		View view=View.inflate(context,R.layout.wrtc_dial_key_view,null);
		gridView=(GridView)view.findViewById(R.id.gv_keyboard);
		// Keys are filled before the inflated layout is added as this view's only child.
		fillKeys();
		addView(view);
	}
	private void fillKeys() {
		// Letters for keys 2 to 9, indexed by i - 2: key 2 takes letters[0] = "ABC", key 9 takes
		// letters[7] = "WXYZ".
		String[] letters = {"ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ"};
		// Positions 1 to 12 map to keypad order 1–9, *, 0, #; key 1, * and # get an empty letter,
		// and 0 gets "+".
		for (int i = 1; i <= 12; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (i == 1) {
				map.put("name", String.valueOf(i));
				map.put("letter", "");
			} else if (i < 10) {
				map.put("name", String.valueOf((i)));
				map.put("letter", letters[i - 2]);
			} else if (i == 10) {
				map.put("name", "*");
				map.put("letter", "");
			} else if (i == 11) {
				map.put("name", String.valueOf(0));
				map.put("letter", "+");
			} else if (i == 12) {
				map.put("name", "#");
				map.put("letter", "");
			}

			keyValues.add(map);
		}
	}
}
