/*
 * Binds Goods2 items into rows with a thumbnail, a shortened name, the price, the stock, a failure
 * reason and a checkbox. Picks are kept in the public selected list, for either a CopyActivity or
 * a GoodListActivity owner. The first constructor sets context, and the second leaves context null
 * and sets listContext. onClick branches on context being null to choose the access flag, the
 * trial check and the dialog host. Copied items show the copy status view in place of the
 * checkbox. Unchecking any row clears the select-all box given at construction.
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
import com.js671.weishopcopy.activity.CopyActivity;
import com.js671.weishopcopy.activity.GoodListActivity;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GoodListAdapter extends OneDataSourceAdapter<Goods2> implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Null when the adapter is built for a GoodListActivity. Every use in onClick first tests it
     * for null.
     */
    private CopyActivity context;
    /**
     * Set only by the GoodListActivity constructor, and read only when context is null.
     */
    private GoodListActivity listContext;
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;
    /**
     * Select-all box. For a GoodListActivity owner this is that activity's checkBox.
     */
    private CheckBox thisCheckBox;
    /**
     * Ticked items. List.contains and remove compare them through Goods2.equals.
     */
    public List<Goods2> selected;

    public GoodListAdapter(CopyActivity context ,CheckBox checkBox){
        this.context=context;
        this.thisCheckBox=checkBox;
        imageLoader = ImageLoader.getInstance();
        mDisplayImageOptions = ImageLoaderConfigFactory.buildSquareAgentThumbnails(R.drawable.ic_launcher);
        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
        selected=new ArrayList<Goods2>();
    }
    /** GoodListActivity's list: open to VIP users, with that screen's trial and select-all box. */
    public GoodListAdapter(GoodListActivity context){
        // Chains to the first constructor with no CopyActivity, passing the activity's checkBox as
        // the select-all box.
        this((CopyActivity) null, context.checkBox);
        this.listContext=context;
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
        if (convertView == null) {
            // Inflates from the parent's context rather than the context field, which is null for
            // a GoodListActivity owner.
            convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_list_item, null);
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
        // Requests the smaller thumbnail by replacing w=267&h=267 with w=160&h=160 in the image
        // URL.
        imageLoader.displayImage(good.getImg().replace("w=267&h=267","w=160&h=160"), holder.imageView, mDisplayImageOptions, mImageLoadingListenerImpl);
        // Shows at most the first 20 characters of the name. A 22-character name loses its last 2.
        holder.name.setText( good.getItemName().substring(0, good.getItemName().length()>20 ? 20 : good.getItemName().length()));
        holder.address.setText("价格："+good.getPrice());
        holder.phone.setText("库存：" + good.getStock());
        if (good.isCopySuccess()){
            holder.copy_status.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }else{
            holder.copy_status.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // The position tag and tick are reset on every bind of a pickable row, because
            // recycled views keep the values of the row they last showed.
            holder.checkBox.setTag(position);
            if (selected.contains(good)){
                holder.checkBox.setChecked(true);
            }else {
                holder.checkBox.setChecked(false);
            }
        }
        // Shows any non-empty failure reason, whether the item was copied or not. Otherwise it
        // clears text left by a recycled row.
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
     * The box is already toggled when this runs. With a CopyActivity, a tick passes freely when
     * context.isOpen is true. For a GoodListActivity, it passes when AppContext.isVip is true.
     * Otherwise only a first pick with no trial used is kept. Example: a non-VIP GoodListActivity
     * user with one item picked gets AppContext.info in a dialog on that activity, and the new
     * tick is reverted.
     */
    @Override
    public void onClick(View v) {
        CheckBox checkBox=(CheckBox)v;
        int position = (Integer)checkBox.getTag();
        if (checkBox.isChecked()){
            if (context == null ? !AppContext.isVip : !context.isOpen){
                if (selected.size()<1&&!(context == null ? listContext.hasTrial() : context.hasTrial())){
                    selected.add(getDataSource().get(position));
                }else{
                    (context == null ? listContext : context).showOKDialog(AppContext.info);
                    checkBox.setChecked(false);
                }
            }else{
                selected.add(getDataSource().get(position));
            }
        }else{
            selected.remove(getDataSource().get(position));
        }
        // Any box that ends unchecked, including a reverted one, clears the select-all box.
        if (!checkBox.isChecked()){
            thisCheckBox.setChecked(false);
        }
    }
}
