/*
 * A list adapter whose rows slide up from the bottom of the list the first time each position is
 * shown; rows shown before, or scrolled back to, appear in place.
 */
package com.mivetor.lead21.animation;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.wrapper.AdapterWrapper;

public class BottomInAnimationAdapter extends AdapterWrapper {

	private static final long DURATION = 300;
	private int lastAnimatedPosition = -1;

	public BottomInAnimationAdapter(BaseAdapter adapter) {
		super(adapter);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (listView != null && position > lastAnimatedPosition) {
			lastAnimatedPosition = position;
			ObjectAnimator.ofFloat(view, "translationY", listView.getHeight(), 0).setDuration(DURATION).start();
		}
		return view;
	}
}
