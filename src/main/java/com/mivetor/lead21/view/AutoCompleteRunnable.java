/*
 * When run, calls setupTextWatcher on the AutoCompleteEmailEditText it was built with.
 */
package com.mivetor.lead21.view;

class AutoCompleteRunnable implements Runnable {

    final AutoCompleteEmailEditText editText;

    AutoCompleteRunnable(AutoCompleteEmailEditText editText) {
        this.editText = editText;
    }

    public void run() {
        editText.setupTextWatcher();
    }
}
