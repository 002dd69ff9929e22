/*
 * Shows the user's recharge history as a paged pull-to-refresh list above a panel where an amount
 * is picked from a grid or typed in. When the activity is created, a background task reads the
 * locally stored records and shows them, then asks the server for page pageIndex. ResultHandler
 * handles MSG_LOAD_RECORDS messages carrying RESULT and HAS_MORE flags, and updates paging state,
 * the list and the footer from them. Scrolling to the bottom while idle, online, not loading and
 * with pages left requests the next page. On stop the first twenty records in memory replace the
 * local copy, so the next visit can show them before the network answers.
 */
package com.mivetor.lead21.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivetor.lead21.LeadApplication;
import com.mivetor.lead21.R;
import com.mivetor.lead21.adapter.RechargeItemAdapter;
import com.mivetor.lead21.adapter.RechargeRecordAdapter;
import com.mivetor.lead21.db.LeadDataStore;
import com.mivetor.lead21.utils.AppUtils;
import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import twitter4j.AsyncLead;
import twitter4j.RechargeItem;
import twitter4j.RechargeRecord;
import twitter4j.UserSession;

/**
 * 充值记录
 *
 */
public class RechargeFragment extends BaseFragment implements AbsListView.OnScrollListener, PullToRefreshListView.OnRefreshListener{    
	
    ValueChangeListener valueChangeListener;
    
    static final String TAG = RechargeFragment.class.getSimpleName();
    private static final int MSG_LOAD_RECORDS = 1;
    private PullToRefreshListView couponListView;
    private View emptyContainer;
    private TextView emptyTitle;
    ResultHandler resultHandler;
    private RechargeRecordAdapter recordAdapter;
    /**
     * Shared list behind recordAdapter; cached rows are appended here, and cacheFirstPage copies
     * its first twenty entries on stop.
     */
    List<RechargeRecord> records = new ArrayList<RechargeRecord>();
    /**
     * Next server page to request; starts at 1, reset by reload, and advanced by ResultHandler
     * only after a successful reply that reports more pages.
     */
    int pageIndex = 1;
    /**
     * True from the moment a request is sent until ResultHandler processes a reply;
     * scroll-triggered fetches are blocked in between.
     */
    private boolean isLoading = false;
    /**
     * Cleared when the server reports no further pages, which stops onScrollStateChanged from
     * fetching; a failed reply sets it back to true.
     */
    private boolean hasMore = true;    
    private RelativeLayout footerView;
    /**
     * Set by fetchRechargeHistory when no network is found and cleared by onScrollStateChanged
     * once the network is back, so a scroll after reconnecting can fetch again.
     */
    private boolean offline = false;   
    private GridView amountGrid;
    private View placeholderView;
    private TextView rechargeButton;
    /**
     * Grid entries built from the title string array; each id equals its array index, which the
     * grid click listener matches on.
     */
    List<RechargeItem> rechargeItems = new ArrayList<RechargeItem>();
    
    /*所购买的金额*/
    int selectedValue = 0;
    /**
     * Always set together with selectedValue by selectAmountByTitle; both are 0 when the title
     * matches no known amount.
     */
    int selectedBonus;
    /**
     * Set to true by the grid click listener once the user taps an amount.
     */
    boolean hasUserSelection = false;
    TextView amountInput;
    
    /*金额单选列表适配器*/
    RechargeItemAdapter amountAdapter;
    
    public void setValueChangeListener(ValueChangeListener listener){
        this.valueChangeListener = listener;
    }
    
    /**
     * Callback contract for observers of the chosen amount; its arguments correspond to
     * selectedValue and selectedBonus.
     */
    public interface ValueChangeListener{
        void onSelectionChanged(int selectedValue, int selectedBonus);
    }
   
    public RechargeFragment(){
    }
    
    public RechargeFragment(UserSession session, AsyncLead lead) {
    	super(session, lead);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.coupon_fragment, null);
        couponListView = (PullToRefreshListView) view.findViewById(R.id.coupon_list_view);
        emptyTitle = (TextView) view.findViewById(R.id.no_coupon_title);  
        // The footer starts hidden and is added here, before onActivityCreated sets the adapter,
        // because older ListView versions accept footers only before setAdapter.
        footerView = (RelativeLayout) LayoutInflater.from(activity).inflate(R.layout.pull_to_refresh_footer, null);
        footerView.setVisibility(View.GONE);
        couponListView.addFooterView(footerView);
        emptyTitle.setText(R.string.recharge_empty_msg);
        
        /*充值面板*/
        amountGrid = (GridView) view.findViewById(R.id.recharge_grid);
        amountInput = (TextView) view.findViewById(R.id.input_value);
        amountInput.setCursorVisible(true);
        rechargeButton = (TextView) view.findViewById(R.id.recharge);
        
        emptyContainer = view.findViewById(R.id.empty_container);
        placeholderView = view.findViewById(R.id.bottom_pay_container);
        placeholderView.setVisibility(View.VISIBLE);
       
        return view;
    }
    
    /**
     * Builds one unselected item per title; it is called once from onActivityCreated, and a second
     * call would append a duplicate set to rechargeItems.
     */
    private void initAmountGrid(){
        String[] titles = getResources().getStringArray(R.array.recharge_title_array);
        for (int i = 0; i < titles.length; i++) {
            RechargeItem item = new RechargeItem();
            item.id = i;
            item.selected = false;
            item.title = titles[i];
            rechargeItems.add(item);
        }
        
        amountAdapter = new RechargeItemAdapter(activity, rechargeItems);
        amountGrid.setAdapter(amountAdapter);
        amountGrid.setOnItemClickListener(new AmountItemClickListener(this));
    }
    
    /**
     * Maps a grid title to an amount and a bonus by comparing it with string resources; for
     * example the twenty_yuan title gives selectedValue 30 and selectedBonus 32. A null, empty or
     * unknown title ends in the final else branch, so both fields become 0.
     */
    void selectAmountByTitle(String title){
        if(TextUtils.isEmpty(title)){
            selectedValue = 0;
            selectedBonus = 0;
        }
        if(getString(R.string.ten_yuan).equals(title)){
            selectedValue = 6;
            selectedBonus = 6;
        }else if(getString(R.string.twenty_yuan).equals(title)){
            selectedValue = 30;
            selectedBonus = 32;
        }else if(getString(R.string.fifty_yuan).equals(title)){
            selectedValue = 68;
            selectedBonus = 75;
        }else if(getString(R.string.one_hundred_yuan).equals(title)){
            selectedValue = 168;
            selectedBonus = 190;
        }else if(getString(R.string.two_hundred_yuan).equals(title)){
            selectedValue = 328;
            selectedBonus = 380;
        }else if(getString(R.string.five_hundred_yuan).equals(title)){
            selectedValue = 488;
            selectedBonus = 580;
        }else{
            selectedValue = 0;
            selectedBonus = 0;
        }
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created on the main thread before any fetch, so its messages are handled there.
        resultHandler = new ResultHandler();
        // Starts with the list visible; onRecordsLoaded switches to the empty view if the cache
        // holds nothing.
        setListVisible(true);
        
        recordAdapter = new RechargeRecordAdapter(getActivity(), records);
        couponListView.setAdapter(recordAdapter);
        couponListView.setOnScrollListener(this);
        couponListView.setOnItemClickListener(new RechargeItemClickListener(this));
        
        rechargeButton.setOnClickListener(new RechargeSubmitListener(this));
        
        initAmountGrid();
        amountInput.addTextChangedListener(new RechargeTitleWatcher(this));
        
        // Reads cached records off the main thread; when that finishes, the first server request
        // starts.
        new LoadRecordsTask().execute();
    }
    
    private void setListVisible(boolean visible) {
        if (visible) {
            couponListView.setVisibility(View.VISIBLE);
            emptyTitle.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            couponListView.setVisibility(View.GONE);
            emptyTitle.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Fetch recharge history from server, 20 records per page.
     */
    private void fetchRechargeHistory(){
        // When offline, no request is sent and the footer is hidden; the offline flag then blocks
        // scroll-triggered fetches until onScrollStateChanged sees the network again.
        if (!AppUtils.isNetworkAvailable(activity)) {
            this.offline = true;
            footerView.setVisibility(View.GONE);
        } else {
            this.offline = false;
            // Set before the call so that a scroll during the request cannot start a second one.
            isLoading = true;
            // A missing session or client falls back to the application's shared instances; if
            // either is still null, nothing is sent.
            if (this.session == null) {
                this.session = LeadApplication.getInstance().getSession();
            }
            if (this.lead == null) {
                this.lead = LeadApplication.getInstance().getAsyncLead();
            }
            if (session != null && lead != null) {
                // Requests page pageIndex with a page size of "20"; RechargeHistoryListener is
                // given this fragment.
                this.lead.getRechareHistoryList(session.sessionId, pageIndex, String.valueOf(20L), new RechargeHistoryListener(this));
            }
        }
    }
          
    private boolean isRefreshing = false;
    @Override
    public void onRefresh() {
        // Only records that a pull refresh is running, which blocks scroll loading until
        // stopRefreshIfNeeded clears the flag.
        isRefreshing = true;
    }
    
    /**
     * Ends the list's refresh state once per refresh; a second call does nothing because the flag
     * is already false.
     */
    private void stopRefreshIfNeeded() {
        if (isRefreshing) {                
            isRefreshing = false;
            couponListView.onRefreshComplete();
        }
    }
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        couponListView.firstVisibleItem = firstVisibleItem;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only clears offline here; setting it is left to fetchRechargeHistory.
        if (AppUtils.isNetworkAvailable(activity)){
            this.offline = false;
        }

        // Loads the next page when scrolling stops with the last row in view. For example, if
        // getCount is 21 and the last visible position is 20, then 21 >= 21 and a fetch starts,
        // provided no refresh or load is running, more pages exist and the device is online.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() + 1 >= view.getCount()
                && !isRefreshing && !isLoading && hasMore && !offline) {
            updateFooter(true, true);
            fetchRechargeHistory();
        }
    }
    
    /**
     * The hasMore parameter shadows the field. With showProgress true, the spinner shows and the
     * text is left alone; with false, the spinner hides and the text becomes load_more_title or
     * no_more_title, though a false hasMore also hides the whole footer.
     */
    private void updateFooter(final boolean showProgress, final boolean hasMore) {
        footerView.setVisibility(hasMore ? View.VISIBLE : View.GONE);        
        int msgResId = hasMore ? R.string.load_more_title : R.string.no_more_title;
        ProgressBar progressBar =  (ProgressBar) footerView.findViewById(R.id.list_more_progressbar);
        if (showProgress){
            progressBar.setVisibility(View.VISIBLE);
        } else{
            progressBar.setVisibility(View.GONE);
            TextView msg = (TextView) footerView.findViewById(R.id.list_more_textview);
            msg.setText(msgResId);
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        // Saves on every stop, so the local copy follows the records last held in memory.
        cacheFirstPage();
    }
           
    /*只缓存前20条*/
    private void cacheFirstPage(){      
        long size = records.size();
        // With 35 records cacheItems is 20, and with 7 it is 7; with none, an empty list is
        // written and replaces whatever was stored.
        long cacheItems = size < 20L ? size : 20L;
        List<RechargeRecord> rechargeRecords = new ArrayList<RechargeRecord>();
        for(int i=0; i<cacheItems; i++){
            rechargeRecords.add(records.get(i));
        }
        Log.d(TAG, "cacheFirstPage() rechargeRecords.size() = "+rechargeRecords.size());
        LeadDataStore.getInstance(activity).replaceRechargeRecords(rechargeRecords);
    }
    
    /**
     * doInBackground runs on a worker thread and returns LeadDataStore's stored records;
     * onPostExecute runs on the main thread, where the shared list and views are changed.
     */
    private class LoadRecordsTask extends AsyncTask<Void, Integer, List<RechargeRecord>> {

        @Override
        protected List<RechargeRecord> doInBackground(Void... params) {
            return loadRecordsInBackground(params);
        }   

        @Override
        protected void onPostExecute(List<RechargeRecord> result) {     
            onRecordsLoaded(result);
        }
        
        protected List<RechargeRecord> loadRecordsInBackground(Void... params) {
            return LeadDataStore.getInstance(activity).getRechargeRecords();        
        }
        
        protected void onRecordsLoaded(List<RechargeRecord> result){
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute() result = " + result);
            // A null or empty cache shows the empty view, but the server fetch below still runs.
            if (result != null && result.size() > 0) {
                Log.d(TAG, "onPostExecute() result.size() = " + result.size());
                // Appended rather than replaced, so anything already in records stays ahead of the
                // cached rows.
                records.addAll(result);
                recordAdapter.setRecords(records);
                setListVisible(true);
            }else{
                setListVisible(false);
            }
            fetchRechargeHistory();
        }
    }
    
    /**
     * Restarts paging at page 1 and requests it at once, without checking isLoading.
     */
    public void reload(){
       pageIndex = 1;
       fetchRechargeHistory();
    }
    
    class ResultHandler extends Handler {

        private ResultHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_LOAD_RECORDS:
                // Drops any queued copy of this message, so one reply is handled once.
                removeMessages(MSG_LOAD_RECORDS);
                dismissProgress();
                // Clearing isLoading lets scroll-triggered loading start again.
                isLoading = false;
                boolean result = msg.getData().getBoolean("RESULT");

                if (result) {
                    // When HAS_MORE is false, pageIndex stays put and hasMore blocks further
                    // scroll fetches.
                    hasMore = msg.getData().getBoolean("HAS_MORE");
                    if (hasMore) {
                        pageIndex++;
                    }
                    recordAdapter.setRecords(records);

                  Log.d(TAG, "handleMessage() mRecordList.size() = " + records.size());
                    // A non-empty list switches back from the empty view; an empty one leaves
                    // visibility unchanged.
                    if (records.size() > 0) {
                        setListVisible(true);
                    }

                    updateFooter(false, hasMore);
                    
                } else {
                    // On failure, hasMore is reset to true so a later scroll can retry the same
                    // pageIndex, while updateFooter(false, false) hides the footer.
                    hasMore = true;
                    updateFooter(false, false);
                    ToastUtils.show();
                }
                break;
            }         
            super.handleMessage(msg);
        }
    }

}
