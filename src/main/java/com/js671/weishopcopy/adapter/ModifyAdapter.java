/*
 * Lists Goods for ModifyActivity as rows with the first image, the name, the price, the stock and
 * a checkbox. Each pick is stored on the Goods item itself through setSelected rather than in a
 * separate list. getSelectedList rebuilds the picked items by scanning the data source, and
 * clearSelected and allSelected set every item's flag at once. onClick allows any number of picks
 * when the user's modify_price is non-zero or the activity's unCheck is set. Otherwise it allows
 * one trial pick.
 */
package com.js671.weishopcopy.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.js671.weishopcopy.AppContext;
import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.ModifyActivity;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ModifyAdapter extends OneDataSourceAdapter<Goods> implements View.OnClickListener {

    private ImageLoader imageLoader;
    private DisplayImageOptions mDisplayImageOptions;
    private ModifyActivity context;
    private ImageLoadingListenerImpl mImageLoadingListenerImpl;

    public ModifyAdapter(ModifyActivity context){
        this.context=context;
        imageLoader = ImageLoader.getInstance();
        mDisplayImageOptions = ImageLoaderConfigFactory.buildSquareAgentThumbnails(R.drawable.ic_launcher);
        mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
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
        // Inflates and caches the row's views only when no recycled view is offered, so the click
        // listener is attached once per row view.
        if (convertView == null) {
            convertView=LayoutInflater.from(context).inflate(R.layout.poi_list_item, null);
            holder=new ViewHolder();
            holder.imageView=(ImageView)convertView.findViewById(R.id.image);
            holder.name=(TextView)convertView.findViewById(R.id.name);
            holder.address=(TextView)convertView.findViewById(R.id.address);
            holder.phone=(TextView)convertView.findViewById(R.id.phone);
            holder.checkBox=(CheckBox)convertView.findViewById(R.id.checkbox);
            holder.checkBox.setOnClickListener(this);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }

        Goods good=getDataSource().get(position);
        // Uses only the first image URL of the item.
        imageLoader.displayImage(good.getImgs().get(0), holder.imageView, mDisplayImageOptions, mImageLoadingListenerImpl);
        holder.name.setText(good.getItem_name());
        holder.address.setText("价格："+good.getPrice());
        holder.phone.setText("库存：" + good.getStock());
        // Re-tagged on every bind so a recycled checkbox reports its current row.
        holder.checkBox.setTag(position);
        // The tick comes from the item's own flag, so recycled rows show the right state.
        if (good.isSelected()){
            holder.checkBox.setChecked(true);
        }else {
            holder.checkBox.setChecked(false);
        }
        return convertView;
    }

    static class ViewHolder{
        ImageView imageView;
        TextView name;
        TextView address;
        TextView phone;
        CheckBox checkBox;
    }

    /**
     * isChecked() is the new state. The clicked item is not flagged yet when getSelectedList runs,
     * so size() < 1 means no other item is picked. Example: with modify_price 0, unCheck false and
     * one other item picked, a dialog shows AppContext.info and the tick is reverted.
     */
    @Override
    public void onClick(View v) {
        CheckBox checkBox=(CheckBox)v;
        int position = (Integer)checkBox.getTag();
        if (checkBox.isChecked()){
            if (AppContext.user.getModify_price()!=0||context.unCheck){
                getDataSource().get(position).setSelected(true);
            }else{
                if (getSelectedList().size() < 1&&!context.hasTrial()){
                    getDataSource().get(position).setSelected(true);
                }else{
                    context.showOKDialog(AppContext.info);
                    checkBox.setChecked(false);
                }
            }
        }else{
            getDataSource().get(position).setSelected(false);
        }
        // Clears the activity's select-all box only when it is ticked and this row ends up
        // unchecked, including after a reverted tick.
        if (!checkBox.isChecked() && context.checkBox.isChecked()){
            context.checkBox.setChecked(false);
        }
    }

    /**
     * Returns a new list in data-source order. It is empty when no item is flagged or the source
     * is empty.
     */
    public List<Goods> getSelectedList(){
        List<Goods> list = new ArrayList<Goods>();
        for (int i=0;i<getDataSource().size();i++){
            if (getDataSource().get(i).isSelected()){
                list.add(getDataSource().get(i));
            }
        }
        return  list;
    }
    /**
     * Changes item flags only. Visible checkboxes follow once rows are rebound by getView.
     */
    public void clearSelected(){
        for (int i=0;i<getDataSource().size();i++){
            getDataSource().get(i).setSelected(false);
        }
    }
    /**
     * Flags every item as picked. Visible ticks change when rows are rebound.
     */
    public void allSelected(){
        for (int i=0;i<getDataSource().size();i++){
            getDataSource().get(i).setSelected(true);
        }
    }

}
