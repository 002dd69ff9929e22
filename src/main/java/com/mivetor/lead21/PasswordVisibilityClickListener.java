/*
 * Toggles whether the three password fields of UpdatePwdActivity show plain text or masked text.
 * The shared isPasswordVisible flag keeps the three fields in the same state.
 */
package com.mivetor.lead21;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

class PasswordVisibilityClickListener implements View.OnClickListener {
  final UpdatePwdActivity activity;

  PasswordVisibilityClickListener(UpdatePwdActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    // The flag is flipped before it is read, so each click switches the fields' current state.
    activity.isPasswordVisible = !activity.isPasswordVisible;
    if (activity.isPasswordVisible) {
      // HideReturnsTransformationMethod shows the characters as typed.
      activity.oldPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      activity.newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
      activity.confirmPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    } else {
      // PasswordTransformationMethod masks each character.
      activity.oldPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      activity.newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      activity.confirmPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
  }
}
