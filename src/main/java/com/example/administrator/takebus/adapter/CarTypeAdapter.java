/*
 * Binds a list of rental car types to rows of item_choose_car, showing brand, model with seat
 * count, displacement, shift, fuel and price. Each row's view is inflated once and its widgets
 * cached in a ViewHolder set as the view's tag, so recycled views skip the lookups. The adapter
 * does not load the car photo itself: for each bound row it hands the row's ImageView and the
 * trimmed photo string to the CallBackCarType set through setCallBackCarType. That callback
 * therefore has to be set before the list is shown.
 */
package com.example.administrator.takebus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.takebus.R;
import com.example.administrator.takebus.entity.CarTypeEntity;

import java.util.List;

public class CarTypeAdapter extends BaseAdapter{

    private Context  context;
    private List<CarTypeEntity.DataBean> renCarTypeList;
    /**
     * Receives each row's image view and photo string from getView; it is called for every
     * non-empty bind, so it must be set before the first row is drawn.
     */
    private CallBackCarType callBackCarType;


    public CarTypeAdapter(Context context, List<CarTypeEntity.DataBean> renCarTypeList){
        this.context=context;
        this.renCarTypeList=renCarTypeList;

    }


    @Override
    public int getCount() {
        // Both branches return the list size, so an empty list gives 0; the list itself must be
        // non-null.
        return renCarTypeList.size()==0?0:renCarTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return renCarTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertview, ViewGroup parent) {
        ViewHolder viewHolder=null;
        // A null convertview means a new row, so it is inflated and its widgets cached; otherwise
        // the cached holder is read back from the tag.
        if(convertview==null){
            convertview = LayoutInflater.from(context).inflate(R.layout.item_choose_car,null);
            viewHolder=new ViewHolder();
            viewHolder.rentCarTypeImg=convertview.findViewById(R.id.rentCarTypeImg);
            viewHolder.rentCarNum=convertview.findViewById(R.id.rentCarNum);
            viewHolder.rentCarType=convertview.findViewById(R.id.rentCarType);
            viewHolder.mOutOne=convertview.findViewById(R.id.outOne);
            viewHolder.mOutTwo=convertview.findViewById(R.id.outTwo);
            viewHolder.mOutThree=convertview.findViewById(R.id.outThree);
            viewHolder.tePrice=convertview.findViewById(R.id.tePrice);
            convertview.setTag(viewHolder);
        }else{
            viewHolder= (ViewHolder) convertview.getTag();
        }
        if(renCarTypeList.size()!=0){
            CarTypeEntity.DataBean dataBean = renCarTypeList.get(position);
            String carPhotor = dataBean.getCarphoto().toString().trim();
            String brandr = dataBean.getBrand().toString().trim();
            String moldr = dataBean.getMold().toString().trim();
            String seat = dataBean.getSeat().toString().trim();
            viewHolder.rentCarNum.setText(brandr);
            // The model and seat count are joined with the seat suffix, e.g. mold "SUV" and seat
            // "7" give "SUV7座".
            viewHolder.rentCarType.setText(moldr + seat+"座");
            String displacement = dataBean.getDisplacement().toString().trim();
            String shift = dataBean.getShift().toString().trim();
            String fuel = dataBean.getFuel().toString().trim();
            String price = dataBean.getCprice().toString().trim();
            viewHolder.mOutOne.setText("排量"+displacement);
            viewHolder.mOutTwo.setText("变速"+shift);
            viewHolder.mOutThree.setText("燃油"+fuel);
            viewHolder.tePrice.setText(price);
            //传输图片
            callBackCarType.callBackCarT(viewHolder.rentCarTypeImg,carPhotor);
        }
        return convertview;
    }

    class ViewHolder{
        ImageView rentCarTypeImg;
        TextView rentCarNum;
        TextView rentCarType;
        TextView tePrice;
        TextView mOutOne,mOutTwo,mOutThree;

    }
    /**
     * Lets the caller decide how to load a car image into the given view, keeping image loading
     * out of the adapter.
     */
    public interface CallBackCarType{
        public void callBackCarT(ImageView carTypeImg, String carTypeStr);
    }

    public void setCallBackCarType(CallBackCarType callBackCarType) {
        this.callBackCarType = callBackCarType;

    }
}
