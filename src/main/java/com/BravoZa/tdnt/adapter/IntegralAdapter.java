/*
 * Binds points-history rows that show a description, a creation time and a signed, coloured score.
 */
package com.BravoZa.tdnt.adapter;

import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.BravoZa.tdnt.R;
import com.BravoZa.tdnt.entity.Integral;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class IntegralAdapter extends BaseQuickAdapter<Integral, BaseViewHolder> {
    public IntegralAdapter(int layoutResId, @Nullable List<Integral> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integral item) {
     helper.setText(R.id.description,item.getDes())
     .setText(R.id.time,item.getCreate_time());
     // Type 1 gets an explicit plus sign, and other types print the score as is, so a score of 50
     // reads +50 under type 1 and 50 otherwise.
     if (item.getType()==1) {
         helper.setText(R.id.integral_num, "+" + item.getScore());
     }else {
         helper.setText(R.id.integral_num, "" + item.getScore());
     }
     // The colour follows the score's sign, not the type: a score above zero is black, and zero or
     // below is red.
     if(item.getScore()>0){
         ((TextView)helper.getView(R.id.integral_num)).setTextColor(ContextCompat.getColor(mContext,R.color.black));
     }else{
         ((TextView)helper.getView(R.id.integral_num)).setTextColor(ContextCompat.getColor(mContext,R.color.red));
     }

    }
}
