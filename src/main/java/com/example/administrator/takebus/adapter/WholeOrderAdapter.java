/*
 * Shows the user's orders in item_order rows: start, end, departure time, and a coloured status
 * label. Where the start and end come from depends on the rid field, and how the status is
 * labelled depends on the zu field. Row widgets are cached in a ViewHolder stored as the view's
 * tag, so recycled rows skip the lookups.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.entity.WholeOrderEntity;

import java.util.List;

public class WholeOrderAdapter extends BaseAdapter {

    private Context context;
    private List<WholeOrderEntity.DataBean.PtBean> dataall;

    public WholeOrderAdapter(Context context, List<WholeOrderEntity.DataBean.PtBean> dataall) {
        this.context = context;
        this.dataall = dataall;
    }

    @Override
    public int getCount() {
        // Both branches return the list size; the list must be non-null.
        return dataall.size()==0?0:dataall.size();
    }

    @Override
    public Object getItem(int position) {
        return dataall.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            viewHolder = new ViewHolder();
            viewHolder.start = convertView.findViewById(R.id.start);
            viewHolder.end = convertView.findViewById(R.id.end);
            viewHolder.startTime = convertView.findViewById(R.id.startTime);
            viewHolder.state = convertView.findViewById(R.id.state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (dataall.size() > 0) {
            String zu = dataall.get(position).getZu().toString().trim();
            String status = dataall.get(position).getStatus().toString().trim();
            WholeOrderEntity.DataBean.PtBean ptBean = dataall.get(position);
            // The three status colours are resolved from resources each time a row is bound.
            int colorHuang = context.getResources().getColor(R.color.orderHuang);
            int colorBlu = context.getResources().getColor(R.color.orderBlu);
            int colorAsen = context.getResources().getColor(R.color.colorAccent);
            String rid = dataall.get(position).getRid().toString();
            viewHolder.startTime.setText(ptBean.getGotime().toString());

            // For rid "1", a cancelled order shows its city and destination, while any other
            // status shows its addresses and down fields. For rid "2" and "3" the city and
            // destination are shown. Any other rid leaves the start and end texts unchanged.
            if (rid.equals("1")) {//拼团
                if(status.equals("9")){//已取消
                    viewHolder.start.setText(ptBean.getCity().toString());
                    viewHolder.end.setText(ptBean.getDestination().toString());
                }else {
                    viewHolder.start.setText(ptBean.getAddresses().toString());
                    viewHolder.end.setText(ptBean.getDown().toString());
                }
            } else if (rid.equals("2")) {//租车
                viewHolder.start.setText(ptBean.getCity().toString());
                viewHolder.end.setText(ptBean.getDestination().toString());
            } else if(rid.equals("3")) {//接送机
                viewHolder.start.setText(ptBean.getCity().toString());
                viewHolder.end.setText(ptBean.getDestination().toString());
            }
                // For zu "pt" the status must be a decimal string, because parseInt throws on
                // anything else. For example, status "4" gives "已完成" in the orderHuang colour.
                // Values not in the switch, such as 2, leave the previous label and colour in
                // place.
                if (zu.equals("pt")) {//拼团
                    int sta = Integer.parseInt(status);
                    switch (sta) {
                        case 1:
                            viewHolder.state.setText("已下单");
                            viewHolder.state.setTextColor(colorAsen);
                            break;
                        case 3://行驶中
                            viewHolder.state.setText("正在进行");
                            viewHolder.state.setTextColor(colorAsen);
                            break;
                        case 4:

                            viewHolder.state.setText("已完成");
                            viewHolder.state.setTextColor(colorHuang);
                            break;
                        case 5://5待付款
                            viewHolder.state.setText("待付款");
                            viewHolder.state.setTextColor(colorAsen);
                            break;
                        case 9://取消
                            viewHolder.state.setText("已取消");
                            viewHolder.state.setTextColor(colorBlu);
                            break;
                        default:
                            break;
                    }
                }
                else if (zu.equals("zu")) {//租车
                    viewHolder.state.setText("已完成");
                    viewHolder.state.setTextColor(colorHuang);
                }

        }
        return convertView;
    }

    class ViewHolder {
        TextView start, end, startTime, state;
    }

}
