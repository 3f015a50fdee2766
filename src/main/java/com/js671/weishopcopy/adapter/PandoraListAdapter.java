/*
 * Binds each Goods2 in the data source to a row of R.layout.poi_list_item with a resized
 * thumbnail, the name, a price line, either a copy-status label or a checkbox, and any failure
 * reason. Every row checkbox reports to onClick, which adds or removes that row's item in the
 * public selected list. getView reads that list back, so recycled rows show the right checked
 * state. Unchecking any row also unchecks the PandoraActivity's checkBox and the checkbox given to
 * the constructor.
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
import com.js671.weishopcopy.activity.PandoraActivity;
import com.js671.weishopcopy.adapter.base.OneDataSourceAdapter;
import com.js671.weishopcopy.common.ImageLoaderConfigFactory;
import com.js671.weishopcopy.common.ImageLoadingListenerImpl;
import com.js671.weishopcopy.entity.Goods2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PandoraListAdapter extends OneDataSourceAdapter<Goods2> implements View.OnClickListener {
	private PandoraActivity context;
	private ImageLoader imageLoader;
	private DisplayImageOptions mDisplayImageOptions;
	private ImageLoadingListenerImpl mImageLoadingListenerImpl;
    /**
     * Items the user has checked, held by the adapter so the state survives row recycling; onClick
     * fills and empties it.
     */
    public List<Goods2> selected;
    /**
     * Checkbox supplied by the caller; onClick unchecks it together with the activity's checkBox
     * whenever a row is unchecked.
     */
    private CheckBox thisCheckBox;
	public PandoraListAdapter(PandoraActivity context, CheckBox checkBox)
	{
		this.context = context;
        thisCheckBox = checkBox;
		imageLoader = ImageLoader.getInstance();
		mDisplayImageOptions = ImageLoaderConfigFactory
				.buildSquareAgentThumbnails(R.drawable.ic_launcher);
		mImageLoadingListenerImpl = new ImageLoadingListenerImpl();
        selected = new ArrayList<Goods2>();
	}
	
	@Override
	public int getCount()
	{
		return getDataSource().size();
	}

	@Override
	public Goods2 getItem(int position)
	{
		return getDataSource().get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// A null convertView means no row to recycle: inflate one, find its views once and keep
		// them in a ViewHolder tag; otherwise reuse that tag.
		if ( convertView == null )
		{
			convertView = LayoutInflater.from(context).inflate(
					R.layout.poi_list_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.phone.setVisibility(View.GONE);
			holder.reason = (TextView) convertView.findViewById(R.id.reason);
			holder.copy_status = (TextView) convertView.findViewById(R.id.copy_status);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            // The adapter itself listens to every row's checkbox; the row index travels in the
            // checkbox tag set during binding.
            holder.checkBox.setOnClickListener(this);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		Goods2 good = getDataSource().get(position);
        // Replaces the w=267&h=267 size parameters in the image URL with w=160&h=160; a URL
        // without that exact text loads unchanged.
        imageLoader.displayImage(good.getImg().replace("w=267&h=267", "w=160&h=160"), holder.imageView, mDisplayImageOptions,
                mImageLoadingListenerImpl);
		holder.name.setText(good.getItemName());
		holder.address.setText("价格："+good.getPrice());

        // Copied items show the status label and hide the checkbox, so they cannot be selected.
        if(good.isCopySuccess())
        {
            holder.copy_status.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.GONE);
        }
        else
        {
            holder.copy_status.setVisibility(View.GONE);
            holder.checkBox.setVisibility(View.VISIBLE);
            // Set on each bind because a recycled row now shows a new position; onClick reads it
            // to find the item.
            holder.checkBox.setTag(position);
            // Checked state always comes from selected (via List.contains and Goods2 equality), or
            // a recycled checkbox would keep its previous row's state.
            if(selected.contains(good)){
                holder.checkBox.setChecked(true);
            }else{
                holder.checkBox.setChecked(false);
            }
        }
		// Reason text is cleared for copied items or an empty reason so a recycled row never keeps
		// an old message.
		if(good.isCopySuccess() || TextUtils.isEmpty(good.getFailureReason()))
		{
			holder.reason.setText("");
		}
		else
		{
			if(good.isCopySuccess()){	
				holder.reason.setText(""+good.getFailureReason());
	}else{
				holder.reason.setText(""+good.getFailureReason());				
					}
				}		
		return convertView;
	}
	
	static class ViewHolder
	{
		ImageView imageView;
		TextView name;
		TextView address;
		TextView phone;
		TextView reason;
		TextView copy_status;
        CheckBox checkBox;
	}

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox)v;
        // The checkbox has already toggled when the click arrives, so isChecked gives the new
        // state.
        int position = (Integer)checkBox.getTag();
        if(checkBox.isChecked()){
            selected.add(getDataSource().get(position));
        }else{
            selected.remove(getDataSource().get(position));
        }
        // Any unchecked row clears both outer checkboxes, since not every item is then selected.
        if(!checkBox.isChecked())
        {
            context.checkBox.setChecked(false);
            thisCheckBox.setChecked(false);
        }
    }
}
