/*
 * Lists regular routes as rows of regularlistroutesitem, each showing a start city and a
 * destination. Row widgets are cached in a ViewHolderReegular stored as the view's tag, so
 * recycled rows skip the lookups.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.entity.RegularRoutesEntity;

import java.util.List;

public class RegularRoutesArrAdapter extends BaseAdapter {

    private Context context;
    private List<RegularRoutesEntity.DataBean> regularRoutesListData;


    public RegularRoutesArrAdapter(Context context, List<RegularRoutesEntity.DataBean> regularRoutesListData) {
        this.context = context;
        this.regularRoutesListData = regularRoutesListData;
    }

    @Override
    public int getCount() {
        // Both branches return the list size; the list must be non-null or this call fails.
        return regularRoutesListData.size()==0?0:regularRoutesListData.size();
    }

    @Override
    public Object getItem(int position) {
        return regularRoutesListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        ViewHolderReegular viewHolderReegular=null;
        if(convertview==null){
            convertview = LayoutInflater.from(context).inflate(R.layout.regularlistroutesitem,null);
            viewHolderReegular=new ViewHolderReegular();
            viewHolderReegular.regularStart=convertview.findViewById(R.id.regularStart);
            viewHolderReegular.regularDestination=convertview.findViewById(R.id.regularDestination);
            convertview.setTag(viewHolderReegular);
        }else{
            viewHolderReegular= (ViewHolderReegular) convertview.getTag();
        }
        // A null entry in the list is skipped, which leaves the texts that a recycled row already
        // showed.
        if(regularRoutesListData.size()>0){
            RegularRoutesEntity.DataBean dataBean = regularRoutesListData.get(position);
            if(dataBean!=null){
                String regularCity = dataBean.getCity().toString().trim();
                String regularDestination = dataBean.getDestination().toString().trim();
                // Concatenating with an empty string just passes the trimmed values through as
                // text.
                viewHolderReegular.regularStart.setText(""+regularCity);
                viewHolderReegular.regularDestination.setText(""+regularDestination);
            }
        }

        return convertview;

    }

    class ViewHolderReegular{
        TextView regularStart;
        TextView regularDestination;
    }
}
