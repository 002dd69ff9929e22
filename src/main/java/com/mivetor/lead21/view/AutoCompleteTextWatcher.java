/*
 * After every edit, clears the list selection, opens the drop-down if it is closed, and passes the
 * whole current text to updateSuggestions. The other two TextWatcher callbacks do nothing.
 */
package com.mivetor.lead21.view;

import android.text.Editable;
import android.text.TextWatcher;

class AutoCompleteTextWatcher implements TextWatcher {

  final AutoCompleteEmailEditText editText;

  AutoCompleteTextWatcher(AutoCompleteEmailEditText editText) {
    this.editText = editText;
  }

  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  public void afterTextChanged(Editable s) {
	  editText.clearListSelection();
	  String content = s.toString();
	  if (!editText.isPopupShowing()) {
		  editText.showDropDown();
	  }
	  editText.updateSuggestions(content);
  }

  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

}
