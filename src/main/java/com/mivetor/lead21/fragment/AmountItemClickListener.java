/*
 * Handles taps on the amount grid: it marks the tapped item as the only selected one, gets the
 * amount and bonus through the fragment, copies a nonzero amount into the input field and
 * refreshes the adapter.
 */
package com.mivetor.lead21.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.mivetor.lead21.view.RechargeItemView;

import twitter4j.RechargeItem;

class AmountItemClickListener implements AdapterView.OnItemClickListener{
    
    final RechargeFragment owner;
    
    AmountItemClickListener(RechargeFragment owner){
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position,
            long id) {
        // Views of any other type are ignored.
        if(RechargeItemView.class.isInstance(v)){
            RechargeItemView itemView = (RechargeItemView)v;
            RechargeItem selectedItem = itemView.getItem();
            synchronized(owner.rechargeItems){
                owner.hasUserSelection = true;
                // Every item is cleared first, and the match is by id, which initAmountGrid sets
                // to the title's array index.
                for(RechargeItem item : owner.rechargeItems){
                    item.selected = false;
                    if(item.id == selectedItem.id){
                        item.selected = true;
                        
                        owner.selectAmountByTitle(item.title);
                        /*将所选金额填入输入框*/
                        if(owner.selectedValue != 0){
                            owner.amountInput.setText(String.valueOf(owner.selectedValue));
                        }                        
                    } 
                }
                owner.amountAdapter.setItems(owner.rechargeItems);
            }
        }
    }    
}
