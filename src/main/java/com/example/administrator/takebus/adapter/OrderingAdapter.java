/*
 * Binds a list of order beans to rows showing start, end, departure time and a state label. The
 * label's text and color are fixed for each adapter instance rather than read from each order, so
 * subclasses pick them through the protected constructor. Rows are recycled, and a tagged holder
 * keeps their child views so lookups happen only once per inflated row.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.entity.OrderingEntity;

import java.util.List;

/**
 * 进行中的订单列表：起点、终点、出发时间、状态
 */
public class OrderingAdapter extends BaseAdapter {
    private Context context;
    private List<OrderingEntity.DataBean> data;
    private String state;
    /**
     * This is a color resource id, not a color value. It is resolved through the resources each
     * time a row is bound.
     */
    private int stateColor;

    public OrderingAdapter(Context context, List<OrderingEntity.DataBean> data) {
        this(context, data, "进行中", R.color.colorAccent);
    }

    protected OrderingAdapter(Context context, List<OrderingEntity.DataBean> data, String state, int stateColor) {
        this.context = context;
        this.data = data;
        this.state = state;
        this.stateColor = stateColor;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available. Inflate one with attachToRoot
        // false so the list, not the inflater, adds it to the parent, then cache the child lookups
        // in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.start = (TextView) convertView.findViewById(R.id.start);
            viewHolder.end = (TextView) convertView.findViewById(R.id.end);
            viewHolder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            viewHolder.state = (TextView) convertView.findViewById(R.id.state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        OrderingEntity.DataBean bean = data.get(position);
        viewHolder.start.setText(bean.getCity());
        viewHolder.end.setText(bean.getDestination());
        viewHolder.startTime.setText(bean.getGotime());
        viewHolder.state.setText(state);
        viewHolder.state.setTextColor(context.getResources().getColor(stateColor));
        return convertView;
    }

    class ViewHolder {
        TextView start, end, startTime, state;
    }
}
