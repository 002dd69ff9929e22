/*
 * List adapter that shows one row per pan bank of the owning SupportCardActivity, with the debit
 * box checked and the credit box's visibility set to 8 on every row.
 */
package com.unionpay.ui.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unionpay.upomp.lthj.plugin.model.PanBank;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class SupportCardPanBankAdapter
  extends BaseAdapter
{
  final SupportCardActivity activity;
  
  public SupportCardPanBankAdapter(SupportCardActivity paramSupportCardActivity)
  {
    this.activity = paramSupportCardActivity;
  }
  
  /**
   * Shows the whole list, unlike SupportCardAdapter, which limits the rows to a visible count.
   */
  public int getCount()
  {
    if (SupportCardActivity.getPanBankList(this.activity) == null) {
      return 0;
    }
    return SupportCardActivity.getPanBankList(this.activity).size();
  }
  
  public Object getItem(int paramInt)
  {
    return null;
  }
  
  public long getItemId(int paramInt)
  {
    return paramInt;
  }
  
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    View localView = LayoutInflater.from(this.activity).inflate(ResourceIds.layoutSupportCardItem(), null);
    TextView textView = (TextView)localView.findViewById(ResourceIds.idBankName());
    CheckBox checkBox1 = (CheckBox)localView.findViewById(ResourceIds.idDebitCard());
    CheckBox checkBox2 = (CheckBox)localView.findViewById(ResourceIds.idCreditCard());
    // The check box state is the same for every row; only the bank name comes from the list item.
    checkBox1.setChecked(true);
    checkBox2.setVisibility(View.GONE);
    // getView reads the list without a null check; getCount returns 0 for a null list, so no row
    // position exists in that case.
    PanBank panBank = SupportCardActivity.getPanBankList(this.activity).get(paramInt);
    textView.setText(panBank.getPanBank());
    return localView;
  }
}
