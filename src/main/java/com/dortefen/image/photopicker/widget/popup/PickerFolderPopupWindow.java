/*
 * Shows a full-screen drop-down popup under an anchor view that lists image folders in a vertical
 * RecyclerView. The base constructor calls initView, which creates the adapter, and only then does
 * this constructor attach the folder-click listener to it. Callers fill the list with setData and
 * open it with show. Tapping the root layout closes the popup.
 */
package com.dortefen.image.photopicker.widget.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.image.photopicker.R;
import com.dortefen.image.photopicker.data.ImageFolder;

import java.util.ArrayList;

public class PickerFolderPopupWindow extends BasePopupWindow implements View.OnClickListener {
	/**
	 * Assigned in initView during the super constructor; it has no initializer, so that assignment
	 * is not overwritten.
	 */
	private PickerFolderAdapter folderAdapter;

	public PickerFolderPopupWindow(Context ctx, View anchorView, PickerFolderAdapter.OnItemFolderClickListener listener) {
		super(ctx, R.layout.image_picker_view_image_folder, anchorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// folderAdapter is already non-null here because initView ran inside the super
		// constructor.
		folderAdapter.setItemFolderClickListener(listener);
	}

	@Override
	protected void initView() {
		View view = getContentView();
		// The popup fills the screen, so a tap on the root layout closes it.
		view.findViewById(R.id.layout_image_folder_root).setOnClickListener(this);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view_image_folder_content);
		folderAdapter = new PickerFolderAdapter(mContext);
		recyclerView.setHasFixedSize(true);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.setAdapter(folderAdapter);
		setAnimationStyle(R.style.popupWindowAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_image_folder_root) {
			dismiss();
		}
	}

	/**
	 * Passes the folder list straight to the adapter.
	 */
	public void setData(ArrayList<ImageFolder> data) {
		folderAdapter.setListData(data);
	}

	@Override
	public void show() {
		// Opens the popup below the anchor view that was given to the constructor.
		showAsDropDown(mAnchorView);
	}
}
