/*
 * Turns the text typed in BarCodeActivity into a barcode bitmap and shows it in qrImage, or shows
 * a toast when the text is empty.
 */
package com.mivetor.lead21;

import android.graphics.Bitmap;
import android.view.View;

import com.mivetor.lead21.utils.ToastUtils;
import com.mivetor.lead21.zxing.encoding.BarCodeEncoder;

class GenerateBarCodeClickListener implements View.OnClickListener {
  final BarCodeActivity activity;

  GenerateBarCodeClickListener(BarCodeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    try {
      String content = activity.qrInput.getText().toString();
      if(!content.equals("")) {
        // 350 is passed as the size argument of BarCodeEncoder.encode.
        Bitmap bitmap = BarCodeEncoder.encode(content, 350);
        activity.qrImage.setImageBitmap(bitmap);
      }else {
        ToastUtils.show("Text can not be empty");
      }

    } catch (com.google.zxing.WriterException e) {
      e.printStackTrace();
      ToastUtils.show("Text can not be encoded");
    }
  }
}
