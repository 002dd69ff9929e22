/*
 * List adapter over the pay methods of the payment screen, each shown as a PaymentItemView. The
 * item id is the payment's id (the pay type the server knows), not the row position.
 */
package com.mivetor.lead21.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivetor.lead21.view.PaymentItemView;

import java.util.List;

import twitter4j.Payment;

public class PaymentListAdapter extends BaseAdapter {
    private Context context;
    private List<Payment> payments;
    private boolean radioEnabled;

    public PaymentListAdapter(Context context, List<Payment> payments, boolean radioEnabled) {
        this.context = context;
        this.payments = payments;
        this.radioEnabled = radioEnabled;
    }

    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        return payments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return payments.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Payment payment = payments.get(position);
        if (convertView instanceof PaymentItemView) {
            ((PaymentItemView) convertView).setPayment(payment);
            return convertView;
        }
        return new PaymentItemView(context, payment, radioEnabled);
    }

    /** Marks the payment at position as the only selected one and redraws the rows. */
    public void setCurrentSelected(int position) {
        for (int i = 0; i < payments.size(); i++) {
            payments.get(i).selected = i == position;
        }
        notifyDataSetChanged();
    }
}
