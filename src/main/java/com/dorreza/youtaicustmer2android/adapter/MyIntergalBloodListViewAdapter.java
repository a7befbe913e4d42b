/*
 * Binds each blood reading to a two-field row showing the hour it belongs to and its pressure
 * value.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.MyIntergalBlood;

import java.util.List;

public class MyIntergalBloodListViewAdapter extends CommonAdapter<MyIntergalBlood>
{
    public MyIntergalBloodListViewAdapter(Context mContext, List<MyIntergalBlood> mDatas, int itemLayoutId)
    {
        super(mContext, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, MyIntergalBlood item)
    {
        TextView measureTimeView = helper.getView(R.id.tv_measuretime_myintergallistview_item);
        TextView measureValueView = helper.getView(R.id.tv_bloodvalue_myintergallistview_item);
        // The hour is followed by ":00", so an hour of 9 shows as "9:00"; the pressure below shows
        // as systolic/diastolic, e.g. 120 and 80 give "120/80".
        measureTimeView.setText(item.getHour()+":00");
        measureValueView.setText(item.getSystolicPressure()+ "/" + item.getDiastolicPressure());

    }
}
