/*
 * List adapter that shows one row per bank service of the owning SupportCardActivity, each row
 * with read-only debit and credit check boxes. getCount limits the number of rows to the
 * activity's visible count, and getView builds each row from the service at that position.
 */
package com.unionpay.ui.handlers;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unionpay.upomp.lthj.plugin.model.GetBankService;
import com.unionpay.upomp.lthj.plugin.ui.SupportCardActivity;

public class SupportCardAdapter
  extends BaseAdapter
{
  final SupportCardActivity activity;
  
  public SupportCardAdapter(SupportCardActivity paramSupportCardActivity)
  {
    this.activity = paramSupportCardActivity;
  }
  
  /**
   * Returns the smaller of the visible count and the list size, or 0 when there is no list; for
   * example, a visible count of 10 with 4 services gives 4, and a visible count of 3 gives 3.
   */
  public int getCount()
  {
    if (SupportCardActivity.getBankServiceList(this.activity) == null) {
      return 0;
    }
    // Show no more entries than the list holds
    if (SupportCardActivity.getVisibleCount(this.activity) > SupportCardActivity.getBankServiceList(this.activity).size()) {
      return SupportCardActivity.getBankServiceList(this.activity).size();
    }
    return SupportCardActivity.getVisibleCount(this.activity);
  }
  
  /**
   * getItem always returns null, so rows must be read from SupportCardActivity's list rather than
   * through the adapter.
   */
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
    // A new row is inflated on every call; paramView is not reused.
    View localView = LayoutInflater.from(this.activity).inflate(ResourceIds.layoutSupportCardItem(), null);
    TextView textView = (TextView)localView.findViewById(ResourceIds.idBankName());
    CheckBox checkBox1 = (CheckBox)localView.findViewById(ResourceIds.idDebitCard());
    CheckBox checkBox2 = (CheckBox)localView.findViewById(ResourceIds.idCreditCard());
    // The boxes only display state: a flag equal to exactly "1" checks its box, and any other
    // string leaves it unchecked.
    checkBox1.setClickable(false);
    checkBox2.setClickable(false);
    if (SupportCardActivity.getBankServiceList(this.activity) != null)
    {
      GetBankService bankService = SupportCardActivity.getBankServiceList(this.activity).get(paramInt);
      textView.setText(bankService.panBank);
      if (bankService.creditCard.equals("1")){
    	  checkBox2.setChecked(true);
      }else
      {
    	  checkBox2.setChecked(false);
      }
      if (bankService.debitCard.equals("1")){
    	  checkBox1.setChecked(true);
      }else
      {
    	  checkBox1.setChecked(false);
      }
    }
    return localView;
  }
}
