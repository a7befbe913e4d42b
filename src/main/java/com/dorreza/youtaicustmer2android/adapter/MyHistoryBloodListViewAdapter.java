/*
 * Binds each past blood pressure record to a row of three text fields: the measurement time, the
 * pressure as systolic/diastolic, and the pulse.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.HistoryBlood;

import java.util.List;

public class MyHistoryBloodListViewAdapter extends CommonAdapter<HistoryBlood>
{
    public MyHistoryBloodListViewAdapter(Context mContext, List<HistoryBlood> mDatas, int itemLayoutId)
    {
        super(mContext, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, HistoryBlood item)
    {
        TextView measureTimeView = helper.getView(R.id.tv_measuretime_myhistoryblood);
        TextView measureBloodView = helper.getView(R.id.tv_measureblood_myhistoryblood);
        TextView measurePulseView = helper.getView(R.id.tv_measurepulse_myhistoryblood);
        measureTimeView.setText(item.getMeasureTime());
        // Systolic and diastolic are joined by a slash, e.g. 120 and 80 give "120/80".
        measureBloodView.setText(item.getSystolicPressure()+"/"+item.getDiastolicPressure());
        // Concatenating with "" turns the pulse into a String, so the String overload of setText
        // is the one used.
        measurePulseView.setText(item.getPulse()+"");


    }
}
