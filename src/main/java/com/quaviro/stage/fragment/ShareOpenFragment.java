/*
 * Shows a share panel and sends the current ShareEntity to WeChat friends, WeChat moments, Weibo,
 * QQ friends or QQ zone through OpenShareHelper, which takes a numeric platform type. WeChat and
 * QQ share at once. Weibo first checks authorization: an authorized user gets an edit dialog, and
 * anyone else gets an alert whose confirm starts authorization. Status comes back as messages to
 * mShareHandler and as QQ callbacks. A host activity that implements ShareListener is told of each
 * click and of each successful share. setShareEntity must be called before sharing, and the host
 * must forward activity results through setWeiboOauth and onActivityResult.
 */
package com.quaviro.stage.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.MediaColumns;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.openshare.OpenShareHelper;
import com.quaviro.tools.openshare.ShareEntity;
import com.quaviro.tools.utils.LogUtil;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.LoadingDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.dialog.ShareEditDialog;

public class ShareOpenFragment extends Fragment implements View.OnClickListener,
		OpenShareHelper.WXShareListener {
	/**
	 * A single alert dialog serves both the Weibo not-authorized prompt and the WeChat install
	 * prompt; any earlier one is dismissed before a new one is shown.
	 */
	private ShareAlertDialog mShareSmallDialog;
	/**
	 * Edit dialog whose text replaces the entity's content when the user confirms a Weibo share.
	 */
	private ShareEditDialog mShareBigDialog;
	private LoadingDialog mLoadingDialog;
	private ShareEntity mShareEntity;
	private ShareListener mListener;// 分享回调
	private View mParent;

	private OpenShareHelper mShareHelper;
	/**
	 * Receives status codes from OpenShareHelper, which is given this handler in onCreateView, and
	 * the QQ success message; each one closes the loading dialog and shows a toast.
	 */
	private Handler mShareHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment has left its activity are dropped.
			if (getActivity() == null)
				return;
			if (mLoadingDialog != null)
				mLoadingDialog.dismiss();
			switch (msg.what) {
			case 1101:// 授权成功
				StageApp.getMyApplication().showOkToast(R.string.share_oauth_success);
				break;
			case 1102:// 授权失败
				StageApp.getMyApplication().showWarnToast(R.string.share_oauth_failed);
				break;
			case 1103:// 分享成功
				StageApp.getMyApplication().showOkToast(R.string.share_success);
				// Only the share-success code reaches the host's listener; failures just show a
				// toast.
				if (mListener != null) {
					mListener.shareSuccess();
				}
				break;
			case 1104:// 分享失败
				StageApp.getMyApplication().showWarnToast(R.string.share_failed);
				break;
			case 1105:// Token错误
				StageApp.getMyApplication().showWarnToast(R.string.share_token_error);
				break;
			default:
				break;
			}
		}
	};
	private int shareType = 1;
	// QQ分享回调监听器
	IUiListener qqShareListener = new IUiListener() {

		@Override
		public void onCancel() {
			if (shareType != 5) {
				LogUtil.i("onCancel:");
			}
		}

		@Override
		public void onComplete(Object response) {
			LogUtil.i("onComplete:" + response.toString());
			// QQ success is sent through the handler so that it uses the same toast and
			// shareSuccess path as the other platforms. onError only logs.
			mShareHandler.sendEmptyMessage(1103);
		}

		@Override
		public void onError(UiError e) {
			LogUtil.i("onError:" + e.errorMessage);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mParent = inflater.inflate(R.layout.frag_open_share, container, false);
		// A new helper is made for each created view, and the platform type codes below are passed
		// to it.
		mShareHelper = new OpenShareHelper();
		mShareHelper.initShareAPI(getActivity(), mShareHandler);// 设置回调
		mShareHelper.setWXShareListener(ShareOpenFragment.this, R.drawable.weishare_icon);
		mShareHelper.setQQShareListener(qqShareListener);
		return mParent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 设置监听事件
		setViewListenter(R.id.iv_wx_friend);
		setViewListenter(R.id.iv_wx_group);
		setViewListenter(R.id.iv_sina);
		setViewListenter(R.id.iv_qq_friend);
		setViewListenter(R.id.iv_qq_zone);
		setViewListenter(R.id.ll_cancel);
		setViewListenter(R.id.ll_hide_view);
		setViewListenter(R.id.ll_content);
		mLoadingDialog = new LoadingDialog(getActivity());
	}

	@Override
	public void onAttach(Activity activity) {
		// The host is notified only when it implements ShareListener; otherwise mListener stays
		// null and every notification is skipped.
		if (activity instanceof ShareListener) {
			mListener = (ShareListener) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mLoadingDialog = null;
		// Pending messages are removed and the handler is dropped, so a late share result cannot
		// reach views that have been released.
		if (mShareHandler != null) {
			mShareHandler.removeCallbacksAndMessages(null);
			mShareHandler = null;
		}
		ViewUtils.destroyContentView(mParent);
		mParent = null;
	}

	public void setShareEntity(ShareEntity shareEntity) {
		mShareEntity = shareEntity;
	}

	// 绑定监听
	private void setViewListenter(int id) {
		// mParent must already be inflated, so this is only called from onViewCreated onward.
		View view = mParent.findViewById(id);
		if (view != null) {
			view.setOnClickListener(this);
		}
	}

	// 回调授权
	public void setWeiboOauth(int requestCode, int resultCode, Intent data) {
		LogUtil.i("requestCode:" + requestCode);
		// Only Weibo's request code goes to the helper, and only while clearShare has not released
		// it.
		if (requestCode == OpenShareHelper.WEIBO_REQUEST && mShareHelper != null) {
			mShareHelper.sinaAuthorizeCallBack(requestCode, resultCode, data);
		}
	}

	// 释放分享工具
	public void clearShare() {
		if (mShareHelper != null) {
			mShareHelper.clear();
			mShareHelper = null;
		}
	}

	@Override
	public void onClick(View view) {
		if (view != null) {
			// Every click except on the content area, including cancel and hide, first reports
			// result 0 to the host.
			if (mListener != null && view.getId() != R.id.ll_content) {
				mListener.setShareResult(0);
			}
			if (view.getId() == R.id.iv_wx_friend) {// 微信好友
				mShareHelper.share(4, mShareEntity);
			} else if (view.getId() == R.id.iv_wx_group) {// 微信朋友圈
				mShareHelper.share(5, mShareEntity);
			} else if (view.getId() == R.id.iv_sina) {// 新浪微博
				// 判断绑定
				if (mShareHelper.isOauth(1)) {// 已授权情况
					// Type 1 is Weibo; authorization is checked before anything is shared.
					showShareDlg(1);
				} else {// 没有授权情况
					showAlert(1);
				}
			} else if (view.getId() == R.id.iv_qq_friend) {// qq好友
				mShareHelper.share(2, mShareEntity);
			} else if (view.getId() == R.id.iv_qq_zone) {// qq空间
				mShareHelper.share(3, mShareEntity);
			}
		}
	}

	private void showAlert(int type) {
		String alert = this.getActivity().getResources()
				.getString(R.string.share_no_setting);
		// Dismisses any alert that is still shown, so that at most one alert is open.
		if (mShareSmallDialog != null) {
			mShareSmallDialog.dismiss();
			mShareSmallDialog = null;
		}
		mShareSmallDialog = new ShareAlertDialog(this.getActivity(),
				new ShareDialogListener(type, false), alert);
		mShareSmallDialog.show();
	}

	// 分享
	private String over_toast;
    private void showShareDlg(int type) {
        // Without an activity or a share entity, no dialog is shown.
        if (getActivity() != null && mShareEntity != null) {
            String content = mShareEntity.getContent();
            LogUtil.e("=====content=======" + content);
            mShareBigDialog =  new ShareEditDialog(getActivity(), new ShareDialogListener(type, true), content, "");
            if (!mShareBigDialog.isShowing()) {
                mShareBigDialog.show();
            }
        }
    }

	@Override
	public void showAlertDialogForWX(int type) {
		String content = "";
		// Type 1 is for WeChat not installed and type 2 for a WeChat version that is too old; any
		// other type leaves the text empty.
		if (type == 1) {// 表示没有安装微信
			content = getResources().getString(R.string.shared_noweixin_dialog_content);
		} else if (type == 2) {// 表示微信版本号太低
			content = getResources().getString(R.string.shared_lowweixin_dialog_content);
		}
		if (mShareSmallDialog != null) {
			mShareSmallDialog.dismiss();
			mShareSmallDialog = null;
		}
		mShareSmallDialog = new ShareAlertDialog(getActivity(), new WXShareDialogListener(type), content);
		mShareSmallDialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// QQ results go to the QQ SDK only when the activity returned RESULT_OK.
		if (requestCode == 10103 || requestCode == 10104) {// QQ分享回调
			if (resultCode == Activity.RESULT_OK) {
				Tencent.handleResultData(data, qqShareListener);
			}
		} else if (resultCode == Activity.RESULT_OK && requestCode == 0 && data != null
				&& data.getData() != null) {
			Uri uri = data.getData();
			String[] proj = { MediaColumns.DATA };
			String path = null;
			Cursor cursor = null;
			try {
				// Looks up the file path of the chosen Uri in the MediaStore data column; the
				// finally block closes the cursor even if the column lookup throws.
				cursor = getActivity().getContentResolver().query(uri, proj, null, null, null);
				if (cursor != null) {
					int column_index = cursor.getColumnIndexOrThrow(MediaColumns.DATA);
					cursor.moveToFirst();
					path = cursor.getString(column_index);
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	/**
	 * 微信未安装提示
	 */
	class WXShareDialogListener implements BaseDialog.MyDialogListener {
		private int mType;

		public WXShareDialogListener(int type) {
			mType = type;
		}

		@Override
		public boolean onResult(boolean cancel) {
			// Only the not-installed prompt acts on confirm, by opening the WeChat web page; every
			// choice returns true.
			if (mType == 1) {
				// 没有安装微信
				if (!cancel) {
					Uri uri = Uri.parse("http://weixin.qq.com");
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
			}
			return true;
		}
	}

	/**
	 * 分享对话框回调
	 */
	class ShareDialogListener implements BaseDialog.MyDialogListener {
		private int mType;// 记录分享的类型
		private boolean mHasBind;

		public ShareDialogListener(int type, boolean hasBind) {
			mType = type;
			mHasBind = hasBind;
		}

		@Override
		public boolean onResult(boolean cancel) {
			int num;
			if (!cancel) {
				// mHasBind is true only for the edit dialog. Confirming the alert instead starts
				// authorization.
				if (mHasBind) {
					if (mShareBigDialog != null)
						mShareEntity.setContent(mShareBigDialog.getShareContent());
					// A positive count from checkContent blocks the share. The count is formatted
					// into the warning, so a count of 5 fills the format with 5, and this is the
					// only path that returns false.
					if ((num = mShareEntity.checkContent(mType)) > 0) {
						// The warning format is loaded once and cached in over_toast.
						if (Utils.isEmpty(over_toast))
							over_toast = getActivity().getString(R.string.share_over_text);
						StageApp.getMyApplication().showWarnToast(String.format(over_toast, num));
						return false;
					}
					mShareHelper.share(mType, mShareEntity);
				} else {
					mShareHelper.authorize(mType);
				}

			}
			return true;
		}
	}

	/**
     * 回调
     */
	public interface ShareListener {
		/**
		 * Called with 0 on every panel click other than the content area.
		 */
		public void setShareResult(int platform);

		/**
		 * Called after a successful share, from the handler.
		 */
		public void shareSuccess();
	}
}
