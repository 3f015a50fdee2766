/*
 * Binds Goods2 items for ShopParseActivity into rows with a thumbnail, a shortened name and the
 * price, and records the user's picks in the public selected list. Items already copied show the
 * copy status view instead of a checkbox and no failure reason, so only uncopied items can be
 * picked. onClick maps a checkbox back to its item through the position tag set in getView. While
 * the activity's isOpen is false and a trial has been used, or one item is already picked, it
 * refuses further picks. Any uncheck clears the passed-in select-all box.
 */
package com.js671.weishopcopy.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.ShopParseActivity;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodList3Adapter extends OneDataSourceAdapter<Goods2> implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ShopParseActivity context;
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;
    /**
     * Select-all box from the owner. Any row ending up unchecked clears it.
     */
    private CheckBox thisCheckBox;
    /**
     * Picked items. Matching uses List.contains and remove, and so depends on Goods2.equals.
     */
    public List<Goods2> selected;

    public GoodList3Adapter(ShopParseActivity context ,CheckBox checkBox){
        this.context=context;
        this.thisCheckBox=checkBox;
        imageLoader = ImageLoader.getInstance();
        mDisplayImageOptions = ImageLoaderConfigFactory.buildSquareAgentThumbnails(R.drawable.ic_launcher);
        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
        selected=new ArrayList<Goods2>();
    }
    @Override
    public int getCount() {
        return getDataSource().size();
    }

    @Override
    public Goods2 getItem(int position) {
        return getDataSource().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A new row and its ViewHolder are made only when no recycled view is given, so the
        // listener and the hidden stock view are set up once per row view.
        if (convertView == null) {
            convertView=LayoutInflater.from(context).inflate(R.layout.poi_list_item, null);
            holder=new ViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.image);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.address=(TextView)convertView.findViewById(R.id.address);
            holder.phone=(TextView)convertView.findViewById(R.id.phone);
            // Stock is hidden for every row in this list. Recycled rows keep it hidden, so no
            // rebinding is needed.
            holder.phone.setVisibility(View.GONE);
            holder.reason=(TextView)convertView.findViewById(R.id.reason);
            holder.copy_status=(TextView)convertView.findViewById(R.id.copy_status);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(this);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        Goods2 good=getDataSource().get(position);
        // Swaps w=267&h=267 for w=160&h=160 in the image URL to load a smaller thumbnail.
        imageLoader.displayImage(good.getImg().replace("w=267&h=267","w=160&h=160"), holder.imageView, mDisplayImageOptions, mImageLoadingListenerImpl);
        // Cuts names to 20 characters. A 30-character name shows characters 0 to 19, and shorter
        // names show whole.
        holder.name.setText( good.getItemName().substring(0, good.getItemName().length()>20 ? 20 : good.getItemName().length()));
        holder.address.setText("价格："+good.getPrice());
        if (good.isCopySuccess()){//此商品已复制过，不需要再复制
            holder.copy_status.setVisibility(View.VISIBLE);
            // A hidden checkbox cannot be clicked, so any stale position tag left on it from a
            // recycled row is never read.
            holder.checkBox.setVisibility(View.GONE);
        }else{
            holder.copy_status.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The tag and tick are set only for pickable rows, on every bind, since a recycled
            // view may carry another row's values.
            holder.checkBox.setTag(position);
            if (selected.contains(good)){
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
        }
        // Failure reasons show only for items not yet copied. A copied item or an empty reason
        // clears the text, so a recycled row shows no leftover reason.
        if (!good.isCopySuccess() && !TextUtils.isEmpty(good.getFailureReason())){
            if (good.isCopySuccess()){
                holder.reason.setText(""+good.getFailureReason());
            }else{
                holder.reason.setText(""+good.getFailureReason());
            }
        }else{
            holder.reason.setText("");
        }
        return convertView;
    }

    static class ViewHolder{
        ImageView imageView;
        TextView name;
        TextView address;
        TextView phone;
        TextView reason;
        TextView copy_status;
        CheckBox checkBox;
    }

    /**
     * isChecked() already holds the toggled state when this runs. Example: with the feature not
     * open, selected empty and no trial used, the item is added. A second tick then shows the
     * not-open message and is reverted.
     */
    @Override
    public void onClick(View v) {
        CheckBox checkBox=(CheckBox)v;
        int position = (Integer)checkBox.getTag();
        if (checkBox.isChecked()){
            if (!context.isOpen){
                if (selected.size()<1&&!context.hasTrial()){
                    selected.add(getDataSource().get(position));
                }else{
                    context.showOKDialog("尚未开通功能，只能试用复制一个商品");
                    checkBox.setChecked(false);
                }
            }else{
                selected.add(getDataSource().get(position));
            }
        }else{
            selected.remove(getDataSource().get(position));
        }
        // Any box left unchecked, including one just reverted, clears the select-all box because
        // the list is no longer fully picked.
        if (!checkBox.isChecked()){
            thisCheckBox.setChecked(false);
        }
    }
}
