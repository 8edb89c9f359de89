/*
 * The host activity becomes the listener in onAttach and is dropped in onDetach, so every callback
 * is skipped while the fragment is detached or when the host does not implement the interface.
 * onViewCreated wires the send button, shows or hides the gift button from the arguments, and
 * watches the root view's layout so it can report height changes. resetView and hideInputKeyboard
 * do nothing until the view exists.
 */
package com.quaviro.yinyuestage.multimedia;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.R;

/**
 * 底部的文字输入框：输入文字后点发送交给宿主的setRecordResult，内容为空时通过onError提示。
 * 宿主Activity须实现SendListenter。参数SHOW_GIFT为true时显示礼物按钮。
 */
public class InputBoxFragment extends Fragment implements View.OnClickListener {
	public static final String SHOW_GIFT = "show_gift";

	private View mParentView;
	private EditText mInputView;
	private SendListenter mListener;
	/** 上次通知宿主的输入框高度 */
	private int mLastHeight = 0;

	public interface SendListenter {
		/**
		 * 发送的文字，已去掉首尾空白且不为空
		 */
		public void setRecordResult(String text);

		public void setSendGift();

		public void onError(String error);

		/**
		 * 输入框的高度(像素)变化，例如输入多行后变高
		 */
		public void editChanged(int inputHeight);
	}

	@Override
	public void onAttach(Activity activity) {
		// A host that does not implement SendListenter is accepted without error; mListener then
		// stays null, and clicks and height reports are ignored.
		if (activity instanceof SendListenter) {
			mListener = (SendListenter) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParentView = inflater.inflate(R.layout.frag_input_box, container, false);
		return mParentView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mInputView = (EditText) view.findViewById(R.id.et_discuss_text);
		ViewUtils.setClickListener(view.findViewById(R.id.tv_discuss_send), this);
		View giftView = view.findViewById(R.id.iv_gift);
		// With no arguments, or with SHOW_GIFT false, the gift view is hidden and gets no click
		// listener.
		Bundle bundle = getArguments();
		if (bundle != null && bundle.getBoolean(SHOW_GIFT, false)) {
			ViewUtils.setViewState(giftView, View.VISIBLE);
			ViewUtils.setClickListener(giftView, this);
		} else {
			ViewUtils.setViewState(giftView, View.GONE);
		}
		// 输入多行时输入框变高，把新高度告诉宿主以便调整上方列表
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
					int oldRight, int oldBottom) {
				final int height = bottom - top;
				// A zero height from an early layout pass is skipped, and only changes are
				// reported. Example: heights 0, 120, 120, 180 report 120 and then 180.
				if (height > 0 && height != mLastHeight) {
					mLastHeight = height;
					// 宿主会改列表的布局参数，放到本次布局之后执行
					v.post(new Runnable() {
						@Override
						public void run() {
							// Checked inside the posted task because the fragment may detach
							// between posting and running.
							if (mListener != null) {
								mListener.editChanged(height);
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Also returns when no listener is attached, so no empty-text error is shown in that case
		// either.
		if (v == null || mListener == null) {
			return;
		}
		if (v.getId() == R.id.tv_discuss_send) {
			// Trimmed first, so input made only of whitespace counts as empty. The box is not
			// cleared here; resetView does that.
			String text = mInputView.getText().toString().trim();
			if (text.length() == 0) {
				mListener.onError(getString(R.string.input_null_content));
			} else {
				LogUtil.i("send:" + text);
				mListener.setRecordResult(text);
			}
		} else if (v.getId() == R.id.iv_gift) {
			mListener.setSendGift();
		}
	}

	/**
	 * 发送成功后清空输入
	 */
	public void resetView() {
		if (mInputView != null) {
			mInputView.setText("");
		}
	}

	public void hideInputKeyboard() {
		if (mInputView != null && getActivity() != null) {
			// Hides the keyboard using the input's window token.
			InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
			}
		}
	}

	@Override
	public void onDetach() {
		// Cleared before the superclass call, so later clicks and posted height updates do not
		// reach the departed activity.
		mListener = null;
		super.onDetach();
	}
}
