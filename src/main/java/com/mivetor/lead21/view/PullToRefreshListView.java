/*
 * Adds a pull-down-to-refresh header to a ListView. init inflates the header, measures it and
 * hides it by giving it a top padding of minus its height. onTouchEvent tracks the vertical drag
 * from startY and moves through the DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING
 * states. updateHeaderView redraws the header for each state. Releasing the finger in
 * RELEASE_TO_REFRESH calls the listener's onRefresh, and the caller must then call
 * onRefreshComplete to hide the header again. Touch handling stays off until setonRefreshListener
 * is called.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivetor.lead21.R;

import java.util.Date;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	private RotateAnimation flipAnimation;  
	private RotateAnimation reverseFlipAnimation;
	private LinearLayout headerView;
	private ImageView arrowView;
	private ProgressBar progressView;
	/**
	 * The header's natural height, measured once in init; every padding calculation is relative to
	 * it.
	 */
	private int headerHeight;
	private int headerWidth;
	private TextView lastUpdatedView;
	private TextView tipsView;
	/**
	 * Kept up to date by onScroll; 0 means the header row at position 0 is the first visible row,
	 * which is the only case where a pull can start.
	 */
	public int firstVisibleItem;
	private boolean pulling;
	/**
	 * The Y position where the current pull began; the drag distance is currentY - startY.
	 */
	private int startY;
	/**
	 * Set on entering RELEASE_TO_REFRESH, so that a later drop back to PULL_TO_REFRESH plays the
	 * reverse arrow animation once and shows the matching text.
	 */
	private boolean refreshPending;
	private int state;
	private LayoutInflater inflater;
	
	/**
	 * The REFRESHING and LOADING_MORE states block every touch-driven transition until
	 * onRefreshComplete sets DONE.
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_LOADING_MORE = 4;
    private boolean refreshEnabled;
	
	private OnRefreshListener refreshListener;
	
	
	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
		inflater = LayoutInflater.from(context);
		
		headerView = (LinearLayout) inflater.inflate(R.layout.pull_to_refresh_header, null);

		arrowView = (ImageView) headerView.findViewById(R.id.head_arrowImageView);
		arrowView.setMinimumWidth(70);
		arrowView.setMinimumHeight(50);
		progressView = (ProgressBar) headerView.findViewById(R.id.head_progressBar);
		tipsView = (TextView) headerView.findViewById(R.id.head_tipsTextView);
		lastUpdatedView = (TextView) headerView.findViewById(R.id.head_lastUpdatedTextView);

		
		// The header has not been laid out yet, so it is measured by hand here to get headerHeight
		// for the hidden-state padding.
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		headerWidth = headerView.getMeasuredWidth();

		// A negative top padding equal to the height pushes the header fully above the list.
		headerView.setPadding(0, -1 * headerHeight, 0, 0);
		headerView.invalidate();

		// Passing false makes the header row not selectable.
		addHeaderView(headerView, null, false);
		setOnScrollListener(this);

		// Rotates the arrow about its centre; setFillAfter keeps the final angle after the
		// animation ends.
		flipAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipAnimation.setInterpolator(new LinearInterpolator());
		flipAnimation.setDuration(250);
		flipAnimation.setFillAfter(true);
		reverseFlipAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseFlipAnimation.setInterpolator(new LinearInterpolator());
		reverseFlipAnimation.setDuration(200);
		reverseFlipAnimation.setFillAfter(true);
		
		state = STATE_DONE;
		refreshEnabled = false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.firstVisibleItem = firstVisibleItem;
	}
	
	@Override
    public void onScrollStateChanged(AbsListView arg0, int arg1) {  
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Without a listener the custom handling is skipped, and the event goes only to the normal
		// ListView scrolling.
		if (refreshEnabled) {
			
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A pull starts only with the list at the top; ACTION_MOVE can also start one if
				// the top is reached in the middle of a drag.
				if (firstVisibleItem == 0 && !pulling) {
					pulling = true;
					startY = (int) event.getY();
				}
				break;
	
			case MotionEvent.ACTION_UP:
				// Lifting the finger either cancels a partial pull back to DONE, or, past the
				// threshold, starts the refresh and notifies the listener.
				if (state != STATE_REFRESHING && state != STATE_LOADING_MORE) {
					if (state == STATE_DONE) {
						// nothing to do
					}
					if (state == STATE_PULL_TO_REFRESH) {
						state = STATE_DONE;
						updateHeaderView();
					}
					if (state == STATE_RELEASE_TO_REFRESH) {
						state = STATE_REFRESHING;
						updateHeaderView();
						notifyRefresh();
					}
				}
	
				// Every gesture ends by resetting these, so the next pull records a fresh startY.
				pulling = false;
				refreshPending = false;
				break;
	
			case MotionEvent.ACTION_MOVE:
				int currentY = (int) event.getY();
				if (!pulling && firstVisibleItem == 0) {
					pulling = true;
					startY = currentY;
				}
	
				// The state checks below are separate ifs in sequence, so a transition made by one
				// block can be acted on by a later block in the same event.
				if (state != STATE_REFRESHING && pulling && state != STATE_LOADING_MORE) {
					if (state == STATE_RELEASE_TO_REFRESH) {
						// setSelection(0) keeps the list pinned to its top while the header is
						// being pulled.
						setSelection(0);
						// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
						if (((currentY - startY) / 3 < headerHeight) && (currentY - startY) > 0) {
							state = STATE_PULL_TO_REFRESH;
							updateHeaderView();
						} // 一下子推到顶了
						else if (currentY - startY <= 0) {
							state = STATE_DONE;
							updateHeaderView();
						}
					}
	
					// 还没有到达显示松开刷新的时候,DONE或者是PULL_To_REFRESh状态
					if (state == STATE_PULL_TO_REFRESH) {
						// The drag is divided by 3 in integer maths. With headerHeight 60, a 150px
						// drag gives 50 < 60 and stays here, while a 180px drag gives 60 and moves
						// to RELEASE_TO_REFRESH.
						setSelection(0);
						// 下拉到可以进入RELEASE_TO_REFRESH的状态
						if ((currentY - startY) / 3 >= headerHeight) {
							state = STATE_RELEASE_TO_REFRESH;
							refreshPending = true;
							updateHeaderView();
						} // 上推到顶了
						else if (currentY - startY <= 0) {
							state = STATE_DONE;
							updateHeaderView();
						}
					}
	
					// done状态下
					if (state == STATE_DONE) {
						if (currentY - startY > 0) {
							state = STATE_PULL_TO_REFRESH;
							updateHeaderView();
						}
					}
	
					// 更新头部的size
					if (state == STATE_PULL_TO_REFRESH) {
						// The header slides down with one third of the drag. With headerHeight 60
						// and a 90px drag, the padding is -60 + 30 = -30.
						headerView.setPadding(0, -1 * headerHeight + (currentY - startY) / 3, 0, 0);
	
					}
	
					// 更新头部的paddingTop
					if (state == STATE_RELEASE_TO_REFRESH) {
						// Past the threshold the padding becomes positive. With a 210px drag and
						// headerHeight 60, it is 70 - 60 = 10px.
						headerView.setPadding(0, (currentY - startY) / 3 - headerHeight, 0, 0);
					}
	
				}
	
				break;
			}
		}
		
		// The event is always passed on, so normal list scrolling and clicks still run under the
		// pull handling.
		return super.onTouchEvent(event);
	}
	
	/**
     * Updates the header views to match the current state.
     */
    private void updateHeaderView() {
    	switch (state) {
		case STATE_RELEASE_TO_REFRESH:
			arrowView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);

			arrowView.clearAnimation();
			arrowView.startAnimation(flipAnimation);

			tipsView.setText(R.string.undo_refresh_title);
			break;
		case STATE_PULL_TO_REFRESH:
			progressView.setVisibility(View.GONE);
			tipsView.setVisibility(View.VISIBLE);
			lastUpdatedView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			// refreshPending is true only when this state came from RELEASE_TO_REFRESH; it is
			// cleared here so the reverse flip plays once.
			arrowView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (refreshPending) {
				refreshPending = false;
				arrowView.clearAnimation();
				arrowView.startAnimation(reverseFlipAnimation);

				tipsView.setText(R.string.now_refresh_title);
			} else {
				tipsView.setText(R.string.pull_to_refresh_title);
			}
			break;
		case STATE_REFRESHING:
			// Zero padding shows the whole header while the refresh runs.
			headerView.setPadding(0, 0, 0, 0);
			progressView.setVisibility(View.VISIBLE);
			arrowView.clearAnimation();
			arrowView.setVisibility(View.GONE);
			tipsView.setText(R.string.now_refresh_dot_title);
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		case STATE_DONE:
			// DONE hides the header again and resets the arrow image and the tip text for the next
			// pull.
			headerView.setPadding(0, -1 * headerHeight, 0, 0);
			progressView.setVisibility(View.GONE);
			arrowView.clearAnimation();
			arrowView.setImageResource(R.drawable.ic_pulltorefresh_arrow);
			tipsView.setText(R.string.pull_to_refresh_title);
			lastUpdatedView.setVisibility(View.VISIBLE);
			break;
		}
    }
    
    /**
     * This is the only place that enables pull handling.
     */
    public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
		refreshEnabled = true;
	}

	public interface OnRefreshListener {
        public void onRefresh();
	}
	
	/**
	 * Must be called after onRefresh has finished its work; until then the REFRESHING state
	 * ignores all pull gestures. It also stamps the last-updated text with the current time.
	 */
	public void onRefreshComplete() {
        state = STATE_DONE;
        
        lastUpdatedView.setText(getResources().getString(R.string.last_update_dot_title) + new Date().toLocaleString()); 
        updateHeaderView();
    }

	private void notifyRefresh() {
		if (null != refreshListener) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * Builds measure specs the way a parent would. With no layout params it assumes match-parent
	 * width and wrap-content height, and a height of 0 or less is measured UNSPECIFIED, so the
	 * child gets its natural height.
	 */
	private void measureView(View child) {  
        ViewGroup.LayoutParams p = child.getLayoutParams();  
        if (p == null) {  
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,  
                    ViewGroup.LayoutParams.WRAP_CONTENT);  
        }  
  
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,  
                0, p.width);  
        int lpHeight = p.height;  
        int childHeightSpec;  
        if (lpHeight > 0) {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,  
                    MeasureSpec.EXACTLY);  
        } else {  
            childHeightSpec = MeasureSpec.makeMeasureSpec(0,  
                    MeasureSpec.UNSPECIFIED);  
        }  
        child.measure(childWidthSpec, childHeightSpec);  
    }  
	
	/**
	 * Stamps the last-updated text before attaching the adapter. Only calls whose argument is
	 * statically typed as BaseAdapter reach this overload.
	 */
	public void setAdapter(BaseAdapter adapter) {
        lastUpdatedView.setText(getResources().getString(R.string.last_update_dot_title) + new Date().toLocaleString());  
  
        super.setAdapter(adapter);  
	}
}
