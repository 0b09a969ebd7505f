/*
 * Shows pushed messages in msg_item rows, filling only the time and content text of each row from
 * a MyMsgQREntity.DataBean. Row widgets are cached in a ViewHolder stored as the view's tag, so
 * recycled rows skip the lookups.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.entity.MyMsgQREntity;

import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private List<MyMsgQREntity.DataBean> listData ;//列表
    private Context context;

    public MsgAdapter(List<MyMsgQREntity.DataBean>listData,Context context){
        this.listData=listData;
        this.context=context;
    }
    /**
     * Leaves both the list and the context null; getCount then reports 0, so no rows are built.
     */
    public MsgAdapter(){

    }
    @Override
    public int getCount() {
        // A null list counts as empty, so a list view given this adapter shows no rows rather than
        // failing.
        return listData==null?0:listData.size();
    }

    @Override
    public Object getItem(int position) {
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.msg_item, null);
            viewHolder = new ViewHolder();
            viewHolder.msgportrait=convertView.findViewById(R.id.msgportrait);
            viewHolder.msg=convertView.findViewById(R.id.msg);
            viewHolder.msgtime=convertView.findViewById(R.id.msgtime);
            viewHolder.msgDetails=convertView.findViewById(R.id.msgDetails);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Logs the full list size once for every row that is bound.
        Log.e("listData","listData="+listData.size());


        MyMsgQREntity.DataBean dataBean = listData.get(position);
        String msgtime = dataBean.getPropellingtime().toString().trim();
        String msgDetails = dataBean.getContent().toString().trim();

        // Only the time and content are set; the portrait and msg widgets keep whatever the layout
        // or a recycled view already shows.
        viewHolder.msgtime.setText(msgtime);
        viewHolder.msgDetails.setText(msgDetails);

        return convertView;
    }

    class ViewHolder{
        ImageView msgportrait;
        TextView msg,msgtime,msgDetails;
    }
}
