/*
 * Search bar placed inside a title bar. init fills the base bar's center and right slots with
 * search layouts. It then wires the search button, the editor, the clear icon and the keyboard
 * action to one OnSearchListener. Each handler reads mOnSearchListener at the moment it fires and
 * skips it while it is null, so the listener may be set at any time. Typing and setSearchText can
 * show the clear icon, but only a click on the icon hides it.
 */
package com.selvato.zhaijugou.client.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvato.zhaijugou.client.R;

/**
 * 标题栏以内的搜索栏
 */
public class SearchTitleBar extends TitleBar {
    private OnSearchListener mOnSearchListener;
    private EditText mSearchEditor;
    private ImageView mClearView;
    private TextView mSearchView;

    /**
     * 回调
     */
    public interface OnSearchListener {
        /**
         * Fired both by tapping the search button and by the keyboard's done action.
         */
        void onClickSearchBtn();
        void onClickSearchEditor();
        void onSearchTextChanged(String text);
    }

    public SearchTitleBar(Context context) {
        super(context);
        init();
    }

    public SearchTitleBar(Context context, View view) {
        super(context, view);
        init();
    }

    private void init() {
        // Called through super because this class's own inflateCenterView and inflateRightView
        // overrides inflate nothing.
        super.inflateCenterView(R.layout.search_title_center);
        super.inflateRightView(R.layout.search_title_right);

        mSearchView = (TextView) getView().findViewById(R.id.tv_search);
        // 搜索按钮
        mSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onClickSearchBtn();
                }
            }
        });

        mSearchEditor = (EditText) getView().findViewById(R.id.editor_search);
        mSearchEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSearchListener != null) {
                    mOnSearchListener.onClickSearchEditor();
                }
            }
        });
        // 输入框只要不为空那么就展示“清除”按钮
        mSearchEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This only ever shows the clear icon; an emptied editor leaves it as it was.
                // Every change, including setText calls, reaches the listener with the full
                // current text.
                if (s != null && s.length() > 0) {
                    mClearView.setVisibility(View.VISIBLE);
                }
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchTextChanged(s == null ? null : s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // 键盘“完成”键触发搜索
        mSearchEditor.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean result = false;
                // Only the done action is consumed by returning true; other actions return false
                // so the editor's default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (mOnSearchListener != null) {
                        mOnSearchListener.onClickSearchBtn();
                    }
                    result = true;
                }
                return result;
            }
        });

        mClearView = (ImageView) getView().findViewById(R.id.img_clear);
        mClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClearView.setVisibility(View.INVISIBLE);
                // Setting the text also passes through the text watcher, so the listener first
                // gets onSearchTextChanged with an empty string and then the explicit call below
                // with null.
                mSearchEditor.setText(null);
                if (mOnSearchListener != null) {
                    mOnSearchListener.onSearchTextChanged(null);
                }
            }
        });
    }

    /**
     * 设置搜索回调
     * @param listener
     */
    public void setOnSearchListener(OnSearchListener listener) {
        this.mOnSearchListener = listener;
    }

    /**
     * 填充搜索框的内容
     * @param text
     */
    public void setSearchText(String text) {
        mSearchEditor.setText(text);
        // Null or empty text leaves the clear icon's visibility unchanged.
        if (!TextUtils.isEmpty(text)) {
            mClearView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置搜索提示框的内容
     * @param hint
     */
    public void setSearchHint(String hint) {
        mSearchEditor.setHint(hint);
    }

    /**
     * 获取输入框的搜索内容
     * @return
     */
    public String getSearchText() {
        // Gives an empty string when the editor is empty.
        return mSearchEditor.getEditableText().toString();
    }

    /**
     * 重载掉基类的该方法，以禁止外界调用该方法
     * @param layoutid
     * @return
     */
    @Override
    public View inflateCenterView(int layoutid) {
        return null;
    }

    @Override
    public View inflateRightView(int layoutid) {
        return null;
    }
}
