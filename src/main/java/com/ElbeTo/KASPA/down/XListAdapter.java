/*
 * Fills a list of folder and file rows from XListItem objects. Every row is inflated fresh from
 * the item's type and gets its title, optional subtitle and download/delete buttons set in setRow.
 * Both buttons report the clicked view and row position to the single OnListItemClickListener,
 * which tells them apart by view.
 */
package com.ElbeTo.KASPA.down;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ElbeTo.KASPA.R;

import java.util.ArrayList;

public class XListAdapter extends ArrayAdapter<XListItem> {
	private LayoutInflater 	mInflater = null;
	boolean isEditMode = false;
	OnListItemClickListener mItemListener = null;
	
	public XListAdapter(Context context, ArrayList<XListItem> list) {
		super(context, R.layout.down_folder_list_item, list);		
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor sets the click listener that the row buttons call.
	 */
	public XListAdapter(Context context, ArrayList<XListItem> list, OnListItemClickListener listener) {
		super(context, R.layout.down_file_list_item, list);		
		mInflater = LayoutInflater.from(context);
		mItemListener = listener;
	}
	
	public void setEditMode(boolean isEdit) {
		isEditMode = isEdit;
	}
	
	public boolean isEditMode() {
		return isEditMode;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final XListItem item = getItem(position);
		View view = convertView;

		if (item != null) {
			final ViewHolder holder = new ViewHolder();
			
			holder.position = position;
			
			if (item.getType() == 0) {			//folder
				view = mInflater.inflate(R.layout.down_folder_list_item, null);
			} else if (item.getType() == 1) {	//file
				view = mInflater.inflate(R.layout.down_file_list_item, null);
			}
			
			holder.title = (TextView) view.findViewById(R.id.item_title);
			holder.title_sub = (TextView) view.findViewById(R.id.item_title_sub);
			holder.download = view.findViewById(R.id.item_download);
			holder.delete = view.findViewById(R.id.item_delete);
						
			if (holder.download != null) {
				holder.download.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position captured here is the row's adapter position, so the
						// listener can look the item up with getItem.
						mItemListener.OnListItemClick(v, holder.position);
					}
				});
			}
			
			if (holder.delete != null) {
				holder.delete.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mItemListener.OnListItemClick(v, holder.position);
					}
				});
			}
			
			view.setTag(holder);
			setRow(holder, item);
		}			
		return view;
	}

	private void setRow(ViewHolder holder, final XListItem item) {		
		
		holder.title.setText(item.getTitle());
		
		if(holder.title_sub != null){
			// An empty subtitle hides the subtitle view instead of showing blank text.
			if(item.getTitleSub().length() > 0) {
				holder.title_sub.setText(item.getTitleSub());				
			}else{
				holder.title_sub.setVisibility(View.GONE);
			}
		}

		// Status "1" shows the delete button and hides download; any other status does the
		// reverse.
		if (item.getStatus().equals("1")) {
			if (holder.delete != null) {
				holder.delete.setVisibility(View.VISIBLE);
			}
			
			if (holder.download != null) {
				holder.download.setVisibility(View.GONE);
			}	
		} else {
			if (holder.delete != null) {
				holder.delete.setVisibility(View.GONE);
			}
			
			if (holder.download != null) {
				holder.download.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public interface OnListItemClickListener {
		public void OnListItemClick(View v, int position);
	}
	
	class ViewHolder {
		int position;
		TextView title = null;
		TextView title_sub = null;
		View download = null;
		View delete = null;
	}
}
