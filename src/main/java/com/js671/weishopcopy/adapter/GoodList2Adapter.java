/*
 * Shows Goods2 items from the adapter's data source as list rows for a Copy2Activity and keeps the
 * user's picks in the public selected list. Each row has a thumbnail, a shortened name, the price,
 * the stock, a failure reason and a checkbox. getView binds each row and tags its checkbox with
 * the row position. onClick reads that tag to find the item, checks the activity's open and trial
 * state before adding it, and clears the select-all boxes whenever a box ends up unchecked. Row
 * ticks are rebuilt from selected on every bind.
 */
package com.js671.weishopcopy.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.Copy2Activity;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodList2Adapter extends OneDataSourceAdapter<Goods2> implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private Copy2Activity context;
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;
    /**
     * Select-all box passed in by the owner. It is cleared here whenever any row ends up
     * unchecked.
     */
    private CheckBox thisCheckBox;
    /**
     * Items the user has ticked. Matching goes through List.contains and remove, so it relies on
     * Goods2.equals.
     */
    public List<Goods2> selected;

    public GoodList2Adapter(Copy2Activity context ,CheckBox checkBox){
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
    public Object getItem(int position) {
        return getDataSource().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Rows are recycled. A new row is inflated, and its views cached in a ViewHolder in the
        // view tag, only when no old row is offered, so the click listener is attached once per
        // row view.
        if (convertView == null) {
            convertView=LayoutInflater.from(context).inflate(R.layout.poi_list_item, null);
            holder=new ViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.image);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.address=(TextView)convertView.findViewById(R.id.address);
            holder.phone=(TextView)convertView.findViewById(R.id.phone);
            holder.reason=(TextView)convertView.findViewById(R.id.reason);
            holder.copy_status=(TextView)convertView.findViewById(R.id.copy_status);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(this);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        Goods2 good=getDataSource().get(position);
        // Rewrites w=267&h=267 in the image URL to w=160&h=160 to get a smaller thumbnail. URLs
        // without that text load unchanged.
        imageLoader.displayImage(good.getImg().replace("w=267&h=267","w=160&h=160"), holder.imageView, mDisplayImageOptions, mImageLoadingListenerImpl);
        // Keeps at most 20 characters. A 25-character name shows its first 20, and an 8-character
        // name shows whole.
        holder.name.setText( good.getItemName().substring(0, good.getItemName().length()>20 ? 20 : good.getItemName().length()));
        holder.address.setText("价格："+good.getPrice());
        holder.phone.setText("库存：" + good.getStock());
        holder.copy_status.setVisibility(View.GONE);
        holder.checkBox.setVisibility(View.VISIBLE);
        // The position is re-tagged on every bind because a recycled checkbox may still carry the
        // position of the row it showed before.
        holder.checkBox.setTag(position);
        // The tick is set from selected each time, or a recycled row would show the previous
        // item's tick.
        if (selected.contains(good)){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        if (!TextUtils.isEmpty(good.getFailureReason())){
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
     * Android has already flipped the box when this runs, so isChecked() gives the new state.
     * Without an open account, a tick is kept only when nothing is selected yet and hasTrial() is
     * false. Otherwise a dialog shows AppContext.info and the tick is reverted. Example: not open
     * with one item selected, ticking a second row shows the dialog and leaves that row unchecked.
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
                    context.showOKDialog(AppContext.info);
                    checkBox.setChecked(false);
                }
            }else{
                selected.add(getDataSource().get(position));
            }
        }else{
            selected.remove(getDataSource().get(position));
        }
        // This runs after the branches, so a tick reverted above also clears both select-all
        // boxes, the activity's and the one passed in.
        if (!checkBox.isChecked()){
            context.checkBox.setChecked(false);
            thisCheckBox.setChecked(false);
        }
    }
}
