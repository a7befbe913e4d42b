/*
 * Binds each of today's medicine entries to a six-field row: three values come from the entry's
 * drug and three (dosing, frequency and time) from the entry itself.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.TodayMedicine;

import java.util.List;

public class TodayMedicineAdapter extends CommonAdapter<TodayMedicine> {


    public TodayMedicineAdapter(Context mContext, List<TodayMedicine> mDatas,
                                int itemLayoutId) {
        super(mContext, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, TodayMedicine item) {
        TextView medicineName = helper.getView(R.id.medicine_name);
        TextView medicine_guige = helper.getView(R.id.medicine_guige);
        TextView medicine_jiliang = helper.getView(R.id.medicine_jiliang);
        TextView meidicine_cishu = helper.getView(R.id.meidicine_cishu);
        TextView meidicine_time = helper.getView(R.id.meidicine_time);
        TextView medicine_address = helper.getView(R.id.medicine_address);

        // Name, size and brand are read through getDrug(), so an entry whose drug is null throws
        // here; the brand is shown in the view with id medicine_address.
        medicineName.setText(item.getDrug().getName());
        medicine_guige.setText(item.getDrug().getSize());
        medicine_jiliang.setText(item.getDosing());
        meidicine_cishu.setText(item.getDosingFrequency());
        meidicine_time.setText(item.getDosingTime());
        medicine_address.setText(item.getDrug().getBrand());

    }




}
