/*
 * A horizontal LinearLayout that shows one thumbnail with a delete icon for each added image file
 * path, followed by a single "add" view. The paths are kept in a HashSet that is capped at
 * mMaxPictureCount. The add view is hidden when the set reaches the cap and shown again after any
 * deletion. The add view itself only reports clicks to the Listener, and pictures enter only
 * through addPicture.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lannedor.imageloader.ImageLoader;
import com.lannedor.imageloader.ImageView;
import com.selvato.zhaijugou.client.R;

import java.util.HashSet;
import java.util.Set;

/**
 * 可增加、删除图片的列表
 */
public class AddAndDelPictureView extends LinearLayout implements View.OnClickListener {

    /** 添加按钮的view */
    private View mAddView;
    /** 最多能添加的图片数量 */
    private int mMaxPictureCount = Integer.MAX_VALUE;
    /** 已经添加图片的路径集合 */
    private Set<String> mImagePaths = new HashSet<>();

    private Listener mListener;

    public AddAndDelPictureView(Context context) {
        super(context);
        init();
    }

    public AddAndDelPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AddAndDelPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 设置最多能添加的图片数量
     * 
     * @param maxCount 最多能添加的图片数量
     */
    public void setMaxPictureCount(int maxCount) {
        // The new cap does not change the add view's visibility by itself; visibility is only
        // updated on the next addPicture or delete.
        mMaxPictureCount = maxCount;
    }

    /**
     * 设置回调接口的监听器
     * 
     * @param listener 回调监听器
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * 新添加一个图片
     * 
     * @param filepath 图片的文件路径
     * @return 如果添加成功，返回true；否则返回false。
     */
    public boolean addPicture(String filepath) {
        // A null or empty path, a path already in the set, or a set already at the cap all return
        // false and leave the views untouched.
        if (!TextUtils.isEmpty(filepath) && !mImagePaths.contains(filepath)
                && mImagePaths.size() < mMaxPictureCount) {
            mImagePaths.add(filepath);
            // With a cap of 3, the third successful add makes the size 3 and hides the add view,
            // so no further add clicks are possible.
            if (mImagePaths.size() == mMaxPictureCount) {
                setAddViewVisible(false);
            }

            View view = LayoutInflater.from(getContext()).inflate(
                    R.layout.top_right_del_imageview, this, false);
            // The container's tag holds the path, so a delete can remove the matching entry from
            // the set.
            view.setTag(filepath);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            ImageLoader.get().create(getContext())
                    .roundedCorners((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics()))
                    .view(imageView).loadFile(filepath).scaleType(0).process();

            View delIcon = view.findViewById(R.id.icon_del);
            // The delete icon's tag is the whole thumbnail container, which tells onClick which
            // child to remove.
            delIcon.setTag(view);
            delIcon.setOnClickListener(this);

            // The add view is added first in init, so thumbnails always occupy indices 0 to n-1
            // and the add view stays last; index size - 1 appends after the existing thumbnails.
            addView(view, mImagePaths.size() - 1);
            return true;
        }

        return false;
    }

    /**
     * 获取所有已经选定图片的路径（文件）
     * 
     * @return 所有图片文件路径的集合
     */
    public Set<String> getPicturePaths() {
        // This is the internal set itself, so changes made by the caller also affect the cap and
        // duplicate checks.
        return mImagePaths;
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The first call inflates and attaches the add view, making it the first child before any
        // thumbnail exists.
        setAddViewVisible(true);
    }

    private void setAddViewVisible(boolean visible) {
        // The add view is created lazily, only once, and is never removed; later calls only toggle
        // its visibility.
        if (mAddView == null) {
            mAddView = LayoutInflater.from(getContext()).inflate(R.layout.add_picture, this, false);
            addView(mAddView);
            mAddView.setOnClickListener(this);
        }

        mAddView.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mAddView) {
            if (mListener != null) {
                mListener.onClickAdd(this);
            }
        } else { // 删除按钮按下
            // Any click other than on the add view comes from a delete icon, whose tag is the
            // thumbnail container.
            View view = (View) v.getTag();
            if (view != null) {
                removeView(view);
                mImagePaths.remove(view.getTag());
                // After a removal the count is below the cap, so the add view is always shown
                // again.
                setAddViewVisible(true);
            }
        }
    }

    public interface Listener {
        void onClickAdd(AddAndDelPictureView view);
    }
}
