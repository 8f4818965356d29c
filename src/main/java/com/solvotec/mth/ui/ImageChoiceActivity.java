/*
 * Lets the user pick pictures from the device's external image store. onCreate reads the limits
 * from the extras and loads every existing picture path into albumItems. It then gives that list
 * to a grid adapter, which keeps the selection. In single-tap mode a grid click returns one
 * picture at once. Otherwise check boxes feed a listener that enforces the limit and refreshes the
 * counter text on the right of the title, and that text is the button that returns the selection.
 * Both exits go through returnImages, which sets the result and finishes.
 */
package com.solvotec.mth.ui;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import com.solvotec.mth.R;
import com.solvotec.mth.adapter.ImageChooseViewAdapter;
import com.solvotec.mth.bean.AlbumItem;
import com.solvotec.mth.ui.base.BaseTitleActivity;
import com.solvotec.mth.utils.AlertUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Picks pictures from the device's MediaStore, newest first.
 * <p>
 * Extras: {@link #KEY_MAX_COUNT} (how many may be picked, -1 for no limit), {@link #TITLE} and
 * {@link #SHOW_TYPE}: {@link #SHOW_TYPE_HAVE_DRAW} shows a check box on each picture and a
 * "完成" button, {@link #SHOW_TYPE_NO_DRAW} with a maximum of 1 returns the tapped picture at once.
 * The result carries both "images" (ArrayList of AlbumItem) and "image" (the first picture's
 * path), since callers read one or the other.
 */
public class ImageChoiceActivity extends BaseTitleActivity {

	public static final String KEY_MAX_COUNT = "max_count";
	public static final String TITLE = "title";
	public static final String SHOW_TYPE = "show_type";
	public static final int SHOW_TYPE_HAVE_DRAW = 0;
	public static final int SHOW_TYPE_NO_DRAW = 1;

	@ViewInject(R.id.gv)
	private GridView gv;
	@ViewInject(R.id.tvEmpty)
	private TextView tvEmpty;

	private int maxCount;
	private int showType;
	private String title;
	private List<AlbumItem> albumItems = new ArrayList<AlbumItem>();
	private ImageChooseViewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Read before super.onCreate, which builds the title from them.
		Intent intent = getIntent();
		// Defaults to 9 when the caller gives no limit. Zero or any negative value means no limit,
		// because every check below tests maxCount > 0.
		maxCount = intent.getIntExtra(KEY_MAX_COUNT, 9);
		showType = intent.getIntExtra(SHOW_TYPE, SHOW_TYPE_HAVE_DRAW);
		title = intent.getStringExtra(TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_choice);
		ViewUtils.inject(this);

		// Must run before the adapter is built, since the adapter gets this same list and the
		// empty hint is decided from it right after.
		loadAlbum();
		adapter = new ImageChooseViewAdapter(this, albumItems, maxCount, showType);
		gv.setAdapter(adapter);
		tvEmpty.setVisibility(albumItems.isEmpty() ? View.VISIBLE : View.GONE);

		// Only this combination uses a plain item click. SHOW_TYPE_NO_DRAW with any other maximum
		// still gets check boxes.
		if (showType == SHOW_TYPE_NO_DRAW && maxCount == 1) {
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					ArrayList<AlbumItem> chosen = new ArrayList<AlbumItem>();
					chosen.add(albumItems.get(position));
					returnImages(chosen);
				}
			});
		} else {
			adapter.setOnImageCheckedChangeListener(new ImageChooseViewAdapter.OnImageCheckedChangeListener() {
				@Override
				public void onImageChecked(CompoundButton buttonView, AlbumItem item, boolean isChecked) {
					// The size already counts the item just checked. With maxCount 3, the third
					// check gives size 3 and stays, while a fourth gives 4 > 3 and is undone.
					if (isChecked && maxCount > 0 && adapter.getSelectedImages().size() > maxCount) {
						// Over the limit: undo this check. A box does not call its listener again
						// from inside its own callback, so the item leaves the selection here.
						adapter.getSelectedImages().remove(item);
						buttonView.setChecked(false);
						AlertUtils.toast(ImageChoiceActivity.this, "最多只能选择" + maxCount + "张");
						return;
					}
					showSelectedCount();
				}
			});
		}
	}

	@Override
	public void setAboutTitle() {
		super.setAboutTitle();
		setTitle(TextUtils.isEmpty(title) ? "选择图片" : title);
		// Single-tap mode has no finish button, so neither the counter nor its click listener is
		// set up.
		if (showType == SHOW_TYPE_NO_DRAW && maxCount == 1) {
			return;
		}
		// This runs from super.onCreate, before the adapter exists, which is why showSelectedCount
		// treats a null adapter as zero selected.
		showSelectedCount();
		setRightText1ClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<AlbumItem> selected = adapter.getSelectedImages();
				if (selected.isEmpty()) {
					AlertUtils.toast(ImageChoiceActivity.this, "请选择图片");
					return;
				}
				// A copy is returned, so the result does not share the adapter's own selection
				// list.
				returnImages(new ArrayList<AlbumItem>(selected));
			}
		});
	}

	private void showSelectedCount() {
		// Example: 2 selected with maxCount 9 shows 完成(2/9); with no limit it shows only 完成(2).
		int count = adapter == null ? 0 : adapter.getSelectedImages().size();
		if (maxCount > 0) {
			setRightText1("完成(" + count + "/" + maxCount + ")");
		} else {
			setRightText1("完成(" + count + ")");
		}
	}

	private void returnImages(ArrayList<AlbumItem> images) {
		Intent data = new Intent();
		data.putExtra("images", images);
		// Both callers pass at least one item, so index 0 always exists.
		data.putExtra("image", images.get(0).getFilePath());
		setResult(RESULT_OK, data);
		finish();
	}

	/** All pictures of the external MediaStore whose files exist, newest first. */
	private void loadAlbum() {
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor == null) {
				return;
			}
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows with an empty path, or whose file no longer exists on disk, are skipped.
				if (!TextUtils.isEmpty(path) && new File(path).exists()) {
					AlbumItem item = new AlbumItem();
					item.setFilePath(path);
					albumItems.add(item);
				}
			}
		} catch (Exception e) {
			// A failure keeps whatever rows were read before it, and the grid or the empty hint
			// follows from that partial list.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
