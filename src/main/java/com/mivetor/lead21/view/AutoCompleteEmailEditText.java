/*
 * An AutoCompleteTextView that suggests full email addresses, built from the typed text plus a
 * fixed list of domain suffixes. The constructor posts an AutoCompleteRunnable, which receives
 * this view, on a Handler to run 100 ms later. setupTextWatcher attaches an
 * AutoCompleteTextWatcher that also receives this view. updateSuggestions rebuilds the dropdown
 * adapter from a given text.
 */
package com.mivetor.lead21.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.mivetor.lead21.R;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteEmailEditText extends AutoCompleteTextView {

	private Context context = null;
    /**
     * Candidate domains are appended after the local part of the address. A suffix listed twice is
     * offered twice.
     */
    private static final String [] EMAIL_SUFFIXES = new String[] {
        "@qq.com", "@163.com", "@sina.com", "@sina.cn", "@gmail.com", "@hotmail.com",
        "@126.com", "@yahoo.com", "@sina.com", "@sohu.cn", "@sohu.com", "@yeah.net",
        "@outlook.com", "@outlook.cn", "@139.com"
    };

    public AutoCompleteEmailEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        Handler uiThreadCallback = new Handler();
        
        // 延迟100ms后再设置输入监听
        uiThreadCallback.postDelayed(new AutoCompleteRunnable(this), 100);
    }

    public AutoCompleteEmailEditText(Context context) {
        // Delegating with null attrs means the delayed setup is posted for this constructor too.
        this(context, null);
        this.context = context;
    }

    final void setupTextWatcher() {
        addTextChangedListener(new AutoCompleteTextWatcher(this));
        // A threshold of 1 lets the dropdown appear after a single typed character.
        setThreshold(1);
    }

    final void updateSuggestions(String text) {
    	
        List<String> emailSuffixes = new ArrayList<String>();
        int end = text.indexOf("@");

        if (end > 0) {                
            String txtSubstring = text.substring(end);
            for (String suffix : EMAIL_SUFFIXES) {
                if (suffix.startsWith(txtSubstring)) {
                    emailSuffixes.add(text.substring(0, end) + suffix);                
                }
            }
        } else {
            for (String suffix : EMAIL_SUFFIXES) {
            	emailSuffixes.add(text + suffix);
            }
        }
        // A new adapter is built on every call, replacing the previous suggestion list entirely.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
        		context, R.layout.simple_dropdown_item_1line, emailSuffixes);
        setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

}
