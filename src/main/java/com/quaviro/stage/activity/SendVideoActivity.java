/*
 * Lets the user attach text and a location to a locally recorded video and hand it to a background
 * upload service. The screen opens with the video's local path in the "video_url" extra. It makes
 * a thumbnail, saves it as a JPEG on external storage and uploads it as the cover. Each server
 * reply arrives in processTaskFinish: the cover URL triggers a request for upload parameters, and
 * those parameters enable the send button. Sending passes everything to UpLoadVideoService in an
 * Intent, then opens HomeActivity and closes this screen.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.service.UpLoadVideoService;
import com.quaviro.stage.uploadvideo.HttpUploadVideoClient;
import com.quaviro.stage.utils.SendDynamicComments;
import com.quaviro.tools.location.LocationHelper;
import com.quaviro.tools.utils.Utils;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.dialog.BaseDialog;
import com.quaviro.yinyuestage.dialog.ShareAlertDialog;
import com.quaviro.yinyuestage.entity.UpLoadVideoInfoEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;
import com.quaviro.yinyuestage.utils.GetVideoPicUtils;
import com.quaviro.yinyuestage.view.PositionDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements PositionDialog.MyAlertListener so the city picker opened by showCities reports its
 * choice back through onResult; the public constants below are the extra keys that
 * UpLoadVideoService receives.
 */
public class SendVideoActivity extends BaseActivity implements
		PositionDialog.MyAlertListener
{
	// 文字
	public static final String TEXT = "text";
	// 未上传文件路径
	public static final String FILE_PATH = "file_path";
	// 是否动态
	public static final String IS_DYNAMIC = "is_dynamic";
	// 地理位置
	public static final String LOCATION = "location";
	// 图片URL
	public static final String IMAGE_URL = "image_url";
	// 视频发布的URL
	public static final String VIDEOURL = "videoUrl";

	private ImageView mBackIv;
	private ImageView mSendIv;
	private EditText mContentEt;
	private RelativeLayout mVideoRl;
	private ImageView mvideoCover;
	private ImageView mVideoDel;
	private TextView mLocationView;
	private Context mContext;
	private PositionDialog mPosDlg;
	private String location;
	/**
	 * url_path is the local video file, urlPath is the cover image URL returned by the server, and
	 * video_url is the publish URL returned with the upload parameters.
	 */
	private String url_path, video_url, urlPath;

	private Bitmap mVideoCover;
	private InputMethodManager imm;
	private String text;
	/**
	 * Only the successful REQUEST_VIDEO_UPLOAD_INFO reply sets this, so it stays false if the
	 * thumbnail, cover upload or parameter request fails.
	 */
	private boolean isCanSend = false; // 获取到上传参数后才允许发送

	@Override
	protected void initialize(Bundle savedInstanceState)
	{
		setContentView(R.layout.act_sendvideo);
		mContext = this;

		mBackIv = (ImageView) findViewById(R.id.iv_title_left);
		mSendIv = (ImageView) findViewById(R.id.iv_title_right);
		mContentEt = (EditText) findViewById(R.id.act_sendvideo_et_content);
		mVideoRl = (RelativeLayout) findViewById(R.id.act_sendvideo_rl_video);
		mvideoCover = (ImageView) findViewById(R.id.act_sendvideo_iv_video);
		mVideoDel = (ImageView) findViewById(R.id.act_sendvideo_iv_video_delete);
		mLocationView = (TextView) findViewById(R.id.act_sendvideo_tv_addr);

		init();

		mBackIv.setOnClickListener(this);
		mSendIv.setOnClickListener(this);
		mvideoCover.setOnClickListener(this);
		mVideoDel.setOnClickListener(this);
		mLocationView.setOnClickListener(this);
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		url_path = getIntent().getStringExtra("video_url"); // 获取视频的本地路径

		if (null != url_path)
		{
			// With no path or no thumbnail, nothing is uploaded and the parameter request is never
			// made, so send can only show the server-error warning.
			mVideoCover = GetVideoPicUtils.getVideoThumbnail(url_path, 400, 400); // 获取视频缩略图片
			if (mVideoCover != null) // 取到的缩略图可能为NULL
			{
				mvideoCover.setBackgroundDrawable(new BitmapDrawable(mVideoCover)); // 设置视频缩略图
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Quality 10 out of 100 keeps the cover file small, because it is only a preview
				// image.
				mVideoCover.compress(Bitmap.CompressFormat.JPEG, 10, baos);
				byte[] byteArray = baos.toByteArray();
				// The name is fixed, so each run replaces the previous cover file rather than
				// adding a new one.
				File filein = new File(Environment.getExternalStorageDirectory()
						+ "/video_cover.jpg");// 文件存放的地址

				if (filein.exists())
				{
					filein.delete(); // 首先删除上次的文件
				}
				FileOutputStream out = null;
				try
				{
					out = new FileOutputStream(filein);
					out.write(byteArray, 0, byteArray.length);
					out.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					if (out != null)
					{
						try
						{
							out.close();
						}
						catch (IOException ignored)
						{
						}
					}
					// Returning before the upload leaves the loading dialog hidden and isCanSend
					// false.
					return;
				}
				if (mLoadingDialog != null)
				{
					mLoadingDialog.showDialog();
				}

				// The same path that was just written is uploaded, and the reply comes back to
				// processTaskFinish with what equal to REQUEST_UPLOAD_VIDEO_PIC.
				TaskHelper.uploadHeadImg(mContext, mListener,
						HttpUtils.REQUEST_UPLOAD_VIDEO_PIC, Environment.getExternalStorageDirectory()
								+ "/video_cover.jpg", true); // 上传封面图到服务器 ，将返回的图片路劲作为视频的封面上传到服务器

			}
		}

	}

	private void init()
	{
		ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_left),
				R.drawable.title_close_btn_selector);
		ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_right),
				R.drawable.title_ok_btn_selector);
		ViewUtils.setImageResource((ImageView) findViewById(R.id.iv_title_mid),
				R.drawable.title_upload_msg);

		ViewUtils.setTextView(mLocationView, LocationHelper.getInstance()
				.getCity());
	}

	@Override
	public void onClick(View v)// 创建响应事件
	{
		switch (v.getId())
		{
			case R.id.iv_title_left:
				// The keyboard is hidden first so it does not stay over the confirmation dialog.
				if (imm.isActive())
				{
					imm.hideSoftInputFromWindow(mContentEt.getApplicationWindowToken(), 0);
				}
				String alert = getResources().getString(R.string.upload_cancel);
				ShareAlertDialog mAlertDialog = new ShareAlertDialog(this,
						new BaseDialog.MyDialogListener()
						{

							@Override
							public boolean onResult(boolean cancel)
							{
								// The listener gets cancel false when the user confirms leaving,
								// so only then is the screen closed.
								if (!cancel)
								{
									finish();
								}
								return true;
							}
						}, alert);
				mAlertDialog.show();
				break;
			case R.id.iv_title_right:
				if (imm.isActive())
				{
					imm.hideSoftInputFromWindow(mContentEt.getApplicationWindowToken(), 0);
				}
				if (isCanSend)
				{
					// 发布视频上传
					text = mContentEt.getEditableText().toString(); // 获得框内的内容

					// Text must not be empty and may count at most 140 by
					// SendDynamicComments.getWordCount; any other text only shows the word-count
					// warning.
					if (text.length() > 0
							&& SendDynamicComments.getWordCount(text) <= 140)
					{
						MobclickAgent.onEvent(SendVideoActivity.this,
								"publish_video", "发布视频"); // 友盟统计
						// The label text is sent as shown, which is either the city from
						// LocationHelper or the value picked in the dialog.
						location = mLocationView.getText().toString();// 获得地理位置

						StageApp.getMyApplication().showOkToast(R.string.upload_behind); // Toast提示
						Intent uploadVideoIntent = new Intent(mContext,
								UpLoadVideoService.class); // 构造服务
						// 将内容传递过去
						uploadVideoIntent.putExtra(IMAGE_URL, urlPath); // 视频的的缩略图片路径（服务器图片）
						uploadVideoIntent.putExtra(IS_DYNAMIC, true); // 是否为动态视频
						uploadVideoIntent.putExtra(FILE_PATH, url_path); // 视频本地路径
						uploadVideoIntent.putExtra(TEXT, text); // 文字
						uploadVideoIntent.putExtra(LOCATION, location); // 地理位置
						uploadVideoIntent.putExtra(VIDEOURL, video_url); // 视频发布的URL
						startService(uploadVideoIntent); // 启动服务

						// The extra tells HomeActivity to open on the message list after the
						// upload has been handed off.
						Intent homeIntent = new Intent(mContext, HomeActivity.class);
						homeIntent.putExtra("message_activity", "togo_msg_list");
						startActivity(homeIntent);
						finish();
					}
					else
					{
						StageApp.getMyApplication().showWarnToast(R.string.video_dynamic_word);
					}
				}
				else
				{
					StageApp.getMyApplication().showWarnToast(R.string.video_server_error);

				}
				break;
			case R.id.act_sendvideo_tv_addr:
				showCities();
				break;
		}
		super.onClick(v);
	}

	@Override
	protected void processTaskFinish(int tag, int what, Object resultObj)
	{
		// Tag 0 means the request succeeded; any other tag shows the error and closes the screen,
		// whichever request it was.
		if (tag == 0)
		{
			if (what == HttpUtils.REQUEST_VIDEO_UPLOAD_INFO)
			{ // 获取上传视频参数
				UpLoadVideoInfoEntity urlPath_temp = (UpLoadVideoInfoEntity) resultObj;
				if (null != urlPath_temp && urlPath_temp.isSuccess()) // 成功获取路径
				{
					if (mLoadingDialog != null)
					{
						mLoadingDialog.dismiss();
					}
					// The server and token are kept in static fields of HttpUploadVideoClient, so
					// the upload service must read them after this point.
					video_url = urlPath_temp.getPublish(); // 视频的播放URL
					HttpUploadVideoClient.up_video_url = urlPath_temp.getServer();
					HttpUploadVideoClient.token = urlPath_temp.getToken();
					isCanSend = true; // 允许发送

				}
				else
				{

					StageApp.getMyApplication().showWarnToast(R.string.video_server_error);
					finish();
				}

			}
			else if (what == HttpUtils.REQUEST_UPLOAD_VIDEO_PIC)
			{ // 视频封面上传返回的封面服务器地址
				urlPath = (String) resultObj;
				// A URL of one character or none counts as a failure and closes the screen.
				if (null != urlPath && urlPath.length() > 1)
				{
					File file = new File(url_path);
					// The parameter request needs only the file name and the byte length, narrowed
					// to int.
					TaskHelper.getUploadVideoInfo(mContext, mListener,
							file.getName(), (int) file.length()); // 获取上传视频的参数

				}
				else
				{
					StageApp.getMyApplication().showWarnToast(R.string.video_server_error);
					finish();
				}

			}
		}
		else
		{
			StageApp.getMyApplication().showErrorToast(resultObj);
			finish();
		}
		super.processTaskFinish(tag, what, resultObj);

	}

	@Override
	protected void onDestroy()
	{
		// The thumbnail is recycled when the screen is destroyed, and it is kept in a field until
		// then.
		if (mVideoCover != null)
		{
			mVideoCover.recycle();
			mVideoCover = null;
		}
		super.onDestroy();
	}

	private void showCities()
	{
		// The dialog is built once and reused, so later opens keep the same listener.
		if (mPosDlg == null)
		{
			mPosDlg = new PositionDialog(this);
			mPosDlg.setListener(this);
		}
		// A label such as "Guangdong Shenzhen" splits into province and city and preselects both;
		// a single word or an empty label opens the dialog with nothing selected.
		String addr = mLocationView.getText().toString().trim();
		location = addr;
		if (!Utils.isEmpty(addr))
		{
			String[] temps = addr.split(" ");
			if (temps.length > 1)
			{
				mPosDlg.setProvinceAndCity(temps[0], temps[1]);
				if (!mPosDlg.isShowing())
				{
					mPosDlg.show();
				}
				return;
			}
		}
		mPosDlg.setProvinceAndCity("", "");
		if (!mPosDlg.isShowing())
		{
			mPosDlg.show();
		}
	}

	@Override
	public void onResult(boolean cancel, Object result)
	{
		if (!cancel)
		{
			// The label and location change only when a non-null choice differs from the current
			// label; a cancelled pick changes nothing.
			if (result != null
					&& !mLocationView.getText().toString().equals(result.toString()))
			{
				location = result.toString();
				ViewUtils.setTextView(mLocationView, result.toString());
			}
		}
	}

}
