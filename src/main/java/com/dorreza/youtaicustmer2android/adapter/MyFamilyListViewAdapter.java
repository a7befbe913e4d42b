/*
 * Binds each family relation to a list row: the relation's name goes into one text field and its
 * mobile number into the other, both looked up by id in the row layout given to the constructor.
 */
package com.dorreza.youtaicustmer2android.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorreza.youtaicustmer2android.R;
import com.dorreza.youtaicustmer2android.bean.FamilyEntity;

import java.util.List;

public class MyFamilyListViewAdapter extends  CommonAdapter<FamilyEntity.Relation>
{
    public MyFamilyListViewAdapter(Context mContext, List<FamilyEntity.Relation> mDatas, int itemLayoutId)
    {
        super(mContext, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, FamilyEntity.Relation item)
    {
        TextView guanxiView = helper.getView(R.id.tv_guanxi_myfamily);
        TextView phoneNumView = helper.getView(R.id.tv_phonenum_myfamily);
        guanxiView.setText(item.getName());
        phoneNumView.setText(item.getMobile());
    }
}
