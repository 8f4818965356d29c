/*
 * Adds swipe-to-delete on top of the paged list activity: each row gets a red swipe button,
 * tapping it records the row and opens a DeleteDialog, and confirming there passes that row's item
 * to the subclass's deleteT. When a success reply arrives whose urlId equals getDeleteUrlId, a
 * toast is shown and successDelete drops that same item from datas and refreshes the UI.
 * deletingPosition and deletingT carry the chosen row from the swipe tap through the dialog to the
 * reply, so only one pending delete is tracked at a time.
 */
package com.solvotec.mth.ui.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.solvotec.mth.R;
import com.solvotec.mth.dialog.DeleteDialog;
import com.solvotec.mth.utils.AlertUtils;
import com.solvotec.mth.utils.Utils;

/**
	简述： 可下拉刷新、加载更多的列表Activity，可以左滑删除列表项。
 */
public abstract class BaseLoadingListDeleteActivity<T> extends BaseLoadingListActivity<T> {
    /**
     * Created on first use in showDeleteDialog and reused afterwards; its listener is set again on
     * each show.
     */
    private DeleteDialog deleteDialog;
    /**
     * Row index chosen from the swipe menu; read when the dialog is confirmed to pick deletingT.
     */
    private int deletingPosition;
    /**
     * Item picked when the dialog is confirmed; kept so successDelete can remove the same object
     * once the reply arrives.
     */
    private T deletingT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Subclasses return false from isAddSwipeMenue to keep a plain list without swipe buttons.
        if(isAddSwipeMenue())
            addSwipeMenu();
    }

    protected boolean isAddSwipeMenue(){
        return true;
    }

    /**
     * The list view must be a SwipeMenuListView, because addSwipeMenu casts lv to that type and
     * the cast throws ClassCastException otherwise.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_baseloading_swip_list;
    }

    /**
     * The delete item is added to the menu before any other item, so it has index 0, which the
     * click listener below relies on.
     */
    private void addSwipeMenu() {
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        BaseLoadingListDeleteActivity.this);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(Utils.dp2px(BaseLoadingListDeleteActivity.this,
                        90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);


                // Hook for subclasses to append more items; anything added here starts at index 1.
                addExchangeMenu(menu);
            }

        };
        ((SwipeMenuListView) lv).setMenuCreator(creator);

        ((SwipeMenuListView) lv)
                .setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, SwipeMenu menu,
                                                int index) {
                        // index is the position of the tapped item within the swipe menu, so 0 is
                        // delete and 1 is the first item added by addExchangeMenu, which here only
                        // prints a log line.
                        switch (index) {
                            case 0:
                                // delete
                                showDeleteDialog();
                                // Storing the position after show() still works because the
                                // dialog's listener reads deletingPosition only when the user taps
                                // a button, after this handler has returned.
                                deletingPosition = position;
                                break;
                            case 1:
                                System.out.println("转让");
                                break;

                        }
                    }
                });
    }

    protected void addExchangeMenu(SwipeMenu menu){
    }

    /**
     * The listener is replaced on every call and reads deletingPosition at click time; the warning
     * is suppressed for the unchecked cast of the datas element to T.
     */
    @SuppressWarnings("unchecked")
    protected void showDeleteDialog() {
        if (deleteDialog == null)
            deleteDialog = new DeleteDialog(this);
        deleteDialog.setOnDeleteDialogClickListener(new DeleteDialog.OnDeleteDialogClickListener() {
            @Override
            public void onDeleteDialogClick(int type) {
                // Only type 0 leads to deleteT; other types leave deletingT and the list
                // unchanged.
                if (type == 0) {
                    deletingT = (T) datas.get(deletingPosition);
                    deleteT(deletingT);
                }
            }
        });
        deleteDialog.show();
    }
    /**
     * Receives the confirmed item; the subclass decides how it is deleted, and successDelete runs
     * later only for a success reply carrying getDeleteUrlId().
     */
    protected abstract void deleteT(T t);

    protected abstract int getDeleteUrlId();

    @Override
    protected void success(int urlId, int state, int connectionId, Object data) {
        // super.success runs first so the parent's handling happens before the delete branch is
        // checked.
        super.success(urlId, state, connectionId, data);
        if (urlId == getDeleteUrlId()) {
            AlertUtils.toast(BaseLoadingListDeleteActivity.this, "删除成功");
            successDelete(urlId, state, connectionId, data);
        }
    }

    /**
     * Default handling removes the item confirmed in the dialog and redraws; -1 is userMode, so
     * updateUi then reloads the list from page 1.
     */
    protected void successDelete(int urlId, int state, int connectionId,
                                 Object data) {
        // List.remove(Object) uses equals, so the first element equal to deletingT is removed; if
        // nothing matches, the list is unchanged.
        datas.remove(deletingT);
        updateUi(-1);
    }

}
