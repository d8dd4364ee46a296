/*
 * Shows a two-level chooser as an overlay: a parent list and a child list, each optionally topped
 * by an "all" entry whose id is "-1". Picking a parent records it and passes it to the listener.
 * Picking a child records it and closes the view with a confirmed result. Tapping the transparent
 * backdrop closes it without a result. `updateParent` hides the child list until `updateChild`
 * fills and shows it. Closing maps "-1" ids to "" before reporting parent id, child id and a
 * display name, then notifies `dismiss` and sets the view to `GONE`.
 */
package com.talveto.app.ui.widget.viewGroup;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talveto.app.R;
import com.talveto.app.bean.ChooseTypeBean;
import com.talveto.app.ui.adapter.ChooseTypeAdapter;
import com.talveto.app.ui.widget.DividerItemDecoration;
import com.talveto.app.utils.FastClick;

import java.util.ArrayList;
import java.util.List;

public class CustomChooseView extends LinearLayout {

    /**
     * Kept from the constructor and used to build adapters, layout managers and dividers.
     */
    private Context mContext;
    /**
     * Backing list for the parent adapter; `updateParent` clears and refills it in place, then
     * tells the adapter to refresh.
     */
    private List<ChooseTypeBean> mParentList;
    private ChooseTypeAdapter mParentAdapter;
    private ChooseTypeAdapter mChildAdapter;

    private List<ChooseTypeBean> mChildList;

    private LinearLayout clTransparent;
    private RecyclerView rvParent;
    private RecyclerView rvChild;

    /**
     * Optional "all" entry (id "-1") put at the head of the parent list; it only appears after
     * `setParentAllTitle` has run and `updateParent` is next called.
     */
    private ChooseTypeBean mParentTopItem;//父亲记录

    /**
     * Set by a parent tap or by a matching id in `updateParent`; read by `dismiss` and
     * `updateChild`.
     */
    private ChooseTypeBean mParentSelectedItem;//选择的父亲
    /**
     * Set only by a child tap, right before `dismiss(true)` reads it.
     */
    private ChooseTypeBean mChildSelecteditem;//选择的儿子

    /**
     * Optional "all" entry (id "-1") put at the head of the child list by `updateChild`.
     */
    private ChooseTypeBean mChildTopItem;

    /**
     * May be null; every call to it in this class is null-checked.
     */
    private Listener mListener;

    public void setmListener(Listener mListener) {
        this.mListener = mListener;
    }

    /**
     * Two-argument constructor, as used when the view is inflated from XML; data must be set up
     * before `initView` attaches the adapters.
     */
    public CustomChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.view_custom_mul_choose, this);
        initData();
        initView();
    }

    /**
     * Builds both adapters over empty lists, so the `update` methods only refill those lists; the
     * boolean passed to each adapter separates the parent one from the child one.
     */
    private void initData() {
        mParentList = new ArrayList<>();
        mParentAdapter = new ChooseTypeAdapter(mContext, mParentList, true);

        mParentAdapter.setmListener(new ChooseTypeAdapter.Listener() {
            @Override
            public void chooseItem(ChooseTypeBean item) {
                // Recorded so a later confirmed close can report this parent even when only the
                // "all" child is chosen.
                mParentSelectedItem = item;
                if (mListener != null){
                    mListener.chooseParentItem(item);
                }
            }
        });

        mChildList = new ArrayList<>();
        mChildAdapter = new ChooseTypeAdapter(mContext, mChildList, false);
        mChildAdapter.setmListener(new ChooseTypeAdapter.Listener() {
            @Override
            public void chooseItem(ChooseTypeBean item) {
                // A child tap is the only path that closes with `isConfirm` true.
                mChildSelecteditem = item;
                dismiss(true);
            }
        });
    }

    /**
     * Wires both lists with vertical layouts and 0.5 dividers; the backdrop view is the only one
     * given the click handler.
     */
    private void initView() {
        clTransparent = findViewById(R.id.cl_transparent);

        rvParent = findViewById(R.id.rv_parent);
        rvChild = findViewById(R.id.rv_child);

        rvParent.setLayoutManager(new LinearLayoutManager(mContext));
        rvParent.addItemDecoration(new DividerItemDecoration(
                mContext, 0.5f, R.color.color_CCCCCC
        ));
        rvParent.setAdapter(mParentAdapter);
        rvParent.setFocusable(false);

        rvChild.setLayoutManager(new LinearLayoutManager(mContext));
        rvChild.addItemDecoration(new DividerItemDecoration(
                mContext, 0.5f, R.color.color_CCCCCC));
        rvChild.setAdapter(mChildAdapter);
        rvChild.setFocusable(false);

        clTransparent.setOnClickListener(mClick);
    }

    /**
     * Only builds the entry; it takes effect on the next `updateParent`, which puts it first.
     */
    public void setParentAllTitle(String allTitle) {
        ChooseTypeBean bean = new ChooseTypeBean();
        bean.setId("-1");
        bean.setName(allTitle);
        bean.setSelected(false);
        mParentTopItem = bean;
    }

    /**
     * Only builds the entry; it takes effect on the next `updateChild`, which puts it first.
     */
    public void setChildAllTitle(String allTitle) {
        ChooseTypeBean bean = new ChooseTypeBean();
        bean.setId("-1");
        bean.setName(allTitle);
        bean.setSelected(false);
        mChildTopItem = bean;
    }


    private OnClickListener mClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Taps that `FastClick.isFastClick` rejects are dropped, so a burst of taps closes the
            // view once.
            if (FastClick.isFastClick()) {
                return;
            }

            switch (view.getId()) {
                case R.id.cl_transparent:
                    dismiss(false);
                    break;
            }
        }
    };

    /**
     * Reports a selection only when confirmed and a listener exists; the listener's `dismiss` and
     * hiding to `GONE` happen in every case.
     */
    private void dismiss(Boolean isConfirm) {
        if (isConfirm && mListener != null) {
            String parentId = mParentSelectedItem.getId();
            String childId = mChildSelecteditem.getId();
            // "-1" marks an "all" entry and is reported as an empty id.
            if ("-1".equalsIgnoreCase(parentId)) {
                parentId = "";
            }
            if ("-1".equalsIgnoreCase(childId)) {
                childId = "";
            }
            // Example: parent "12", child "-1" gives ("12", "", parent name); with child "7" the
            // name comes from the child instead.
            if (TextUtils.isEmpty(childId)){
                mListener.chooseChildtItem(parentId, childId, mParentSelectedItem.getName());
            }else {
                mListener.chooseChildtItem(parentId, childId, mChildSelecteditem.getName());
            }

        }
        if (mListener != null) {
            mListener.dismiss();
        }
        setVisibility(GONE);
    }

    /**
     * The top entry goes first, then the given items; with an empty `selectedId` the selected
     * flags and `mParentSelectedItem` are left unchanged.
     */
    public void updateParent(List<ChooseTypeBean> parentList, String selectedId) {
        mParentList.clear();
        if (mParentTopItem != null) {
            mParentList.add(mParentTopItem);
        }
        mParentList.addAll(parentList);
        if (!TextUtils.isEmpty(selectedId)) {
            for (ChooseTypeBean bean : mParentList) {
                // Ids match case-insensitively; if several match, all are flagged and the last
                // becomes `mParentSelectedItem`.
                if (bean.getId().equalsIgnoreCase(selectedId)) {
                    bean.setSelected(true);
                    mParentSelectedItem = bean;
                } else {
                    bean.setSelected(false);
                }
            }
        }
        mParentAdapter.notifyDataSetChanged();
        if (mParentList.size() > 0) {
            rvParent.scrollToPosition(0);
        }
        // The child list is hidden because it may still hold the children of a different parent.
        rvChild.setVisibility(INVISIBLE);
    }

    public void updateChild(List<ChooseTypeBean> childList, String selectedId) {
        mChildList.clear();
        if (mChildTopItem != null) {
            // Under a real parent (id other than "-1") the "all" child starts unselected;
            // otherwise it keeps its earlier flag unless `selectedId` resets it below.
            if (mParentSelectedItem != null && !"-1".equalsIgnoreCase(mParentSelectedItem.getId())) {
                mChildTopItem.setSelected(false);
            }
            mChildList.add(mChildTopItem);
        }
        mChildList.addAll(childList);
        if (!TextUtils.isEmpty(selectedId)) {
            for (ChooseTypeBean bean : mChildList) {
                if (bean.getId().equalsIgnoreCase(selectedId)) {
                    bean.setSelected(true);
                } else {
                    bean.setSelected(false);
                }
            }
        }

        mChildAdapter.notifyDataSetChanged();
        if (mChildList.size() > 0) {
            rvChild.scrollToPosition(0);
        }
        rvChild.setVisibility(VISIBLE);
    }

    /**
     * `GONE` shows the view and notifies `show`; `VISIBLE` or `INVISIBLE` closes it without a
     * result.
     */
    public void showOrHiddle() {
        int visibility = getVisibility();
        if (visibility == GONE) {
            if (mListener != null) {
                mListener.show();
            }
            setVisibility(VISIBLE);
        } else {
            dismiss(false);
        }
    }

    /**
     * Unlike `showOrHiddle`, this closes only when fully `VISIBLE`, so `INVISIBLE` is left alone.
     */
    public void hiddel() {
        if (getVisibility() == VISIBLE) {
            dismiss(false);
        }
    }

    /**
     * Callbacks for visibility changes, parent picks and the final confirmed pair of ids with its
     * display name.
     */
    public interface Listener {
        void dismiss();

        void show();

        void chooseParentItem(ChooseTypeBean item);

        void chooseChildtItem(String parentId, String childId, String chooseChildItemName);
    }
}
