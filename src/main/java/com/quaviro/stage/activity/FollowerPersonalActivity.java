/*
 * Shows the signed-in user's own profile screen: initialize binds the views, and each onResume,
 * when logged in, asks for sign-in status, account info and the unread message count. Every answer
 * comes back through processTaskFinish, keyed by request code, which fills the views. Tapping the
 * sign-in view sends one sign-in request at a time, guarded by mInSign, and shows a result banner
 * for two seconds. A new head picture comes from a popup, then from the camera or gallery, then
 * from a crop result in onActivityResult, which saves a JPEG and uploads it. The returned URL is
 * posted as an account update, and only after that succeeds is the cropped bitmap shown; other
 * taps open related screens.
 */
package com.quaviro.stage.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.stage.utils.ChangeHeadImg;
import com.quaviro.stage.view.CircleImageView;
import com.quaviro.tools.blur.ImageBlur;
import com.quaviro.tools.utils.StringUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.controller.FileController;
import com.quaviro.yinyuestage.controller.UserDataController;
import com.quaviro.yinyuestage.entity.SignInData;
import com.quaviro.yinyuestage.entity.UnreadMessageNumEntity;
import com.quaviro.yinyuestage.entity.UserInfo;
import com.quaviro.yinyuestage.httputils.HttpUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

//my space
public class FollowerPersonalActivity extends BaseActivity {
	/**
	 * Set to this activity in initialize; used as the Context for intents, tasks and image
	 * loading.
	 */
	private Context mContext;
	private TextView mSignInTv;

	private ImageView mForBrl;
	private CircleImageView mHeadIcon;
	private TextView mFollowerName;
	private TextView mFollowerLevel;
	private TextView mPointTitleTv;
	private TextView mFollowerPoints;

	private LinearLayout mAttLl;
	private TextView mAttVauleTv;

	private LinearLayout mFollowerLl;
	private TextView mFollowerValueTv;
	private RelativeLayout mMessageRl;
	private TextView mMessageCount;
	private RelativeLayout mDynamicRl;
	private TextView mDynamicNum;
	private RelativeLayout mWorksRl;
	private View mWorksView;
	private TextView mCollectionNum;
	private RelativeLayout mCollectionRl;
	private RelativeLayout mPersonalDataRl;
	private RelativeLayout mSetRl;
	private TextView mSignTv;

	private RelativeLayout mForPopRl;

	private LinearLayout mSignInLl;
	private TextView mSignInTitleTv;
	private TextView mSignInResultTv;

	/**
	 * Refreshed from UserDataController each time a REQUEST_USER_ACCOUNT answer succeeds, then
	 * passed to initViewData.
	 */
	private UserInfo mUserInfo;

	/**
	 * Id of the logged-in user, read once in initialize and used for every user-info lookup and
	 * request on this screen.
	 */
	private long uid;

	/**
	 * True while a sign-in request is in flight, or when the sign-show answer reports the user as
	 * already signed. onClick sends no new sign-in while it is true.
	 */
	boolean mInSign;

	/**
	 * Cropped head bitmap kept from REQUEST_CROP until the upload chain finishes; it is recycled
	 * in onDestroy.
	 */
	Bitmap photo;

	/**
	 * URL returned by the picture upload, which is then sent on in the account update.
	 */
	private String urlPath;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.act_personal_rl_data:
			// Nickname and signature are read fresh from UserDataController for uid here, not from
			// mUserInfo.
			Intent editIntent = new Intent(this, EditFanInfoActivity.class);
			editIntent.putExtra("nickname", UserDataController.getInstance().getUserInfo
					(uid).getNickName());
			editIntent.putExtra("signature", UserDataController.getInstance().getUserInfo
					(uid).getDescription());
			startActivity(editIntent);
			break;
		case R.id.act_personal_rl_dynamic:
			Intent dynamicIntent = new Intent(this, SelfMsgListActivity.class);
			dynamicIntent.putExtra(SelfMsgListActivity.TYPE, "fans_type");
			dynamicIntent.putExtra(SelfMsgListActivity.FANSPERSONME, false);
			startActivity(dynamicIntent);
			break;
		case R.id.act_personal_rl_collect:
			Intent collectIntent = new Intent(mContext, CollectListActivity.class);
			startActivity(collectIntent);
			break;
		case R.id.personal_center_Attention:
			// Follows and fans both open AttentionActivity; the "index" extra picks the tab, 0
			// here and 1 for fans.
			Intent followIntent = new Intent(mContext, AttentionActivity.class);
			followIntent.putExtra("id", uid);
			followIntent.putExtra("index", 0);
			startActivity(followIntent);
			break;
		case R.id.act_followers_ll_follower:
			Intent fansIntent = new Intent(mContext, AttentionActivity.class);
			fansIntent.putExtra("id", uid);
			fansIntent.putExtra("index", 1);
			startActivity(fansIntent);
			break;
		case R.id.act_personal_rl_message:
			Intent messageIntent = new Intent(mContext, MsgTogetherActivity.class);
			startActivity(messageIntent);
			break;
		case R.id.personal_center_apply:
			Intent applyIntent = new Intent(mContext, WebViewRegisActivity.class);
			startActivity(applyIntent);
			break;
		case R.id.act_followers_civ_head:
			// mForPopRl is handed to the popup together with the head view.
			ChangeHeadImg.ShowEditPopWindow(mHeadIcon, mContext, mForPopRl);
			break;
		case R.id.act_followers_tv_sign:
			// A logged-out user is sent to login instead of signing in.
			if (!UserDataController.getInstance().isLogin()) {
				StageApp.getMyApplication().gotoLogin(this);
			} else {
				boolean netValid = StageApp.getMyApplication().isNetValid();
				// A request goes out only when the network is valid and none is pending. With no
				// network and no pending request the tap does nothing; a pending request shows the
				// in-progress warning.
				if (netValid && !mInSign) {
					mInSign = true;
					TaskHelper.userSignIn(this, mListener, HttpUtils.REQUEST_USER_SIGNIN);
				} else {
					if (mInSign) {
						StageApp.getMyApplication().showWarnToast(R.string.sign_ing);
					}
				}
			}
			break;
		case R.id.set:
			Intent settingIntent = new Intent(mContext, SettingActivity.class);
			startActivity(settingIntent);
			break;

		default:
			break;
		}

		// Reached for every view id, after the switch has run.
		super.onClick(v);
	}

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_followers);
		mContext = this;
		mSignInTv = (TextView) findViewById(R.id.act_followers_tv_sign);

		mForBrl = (ImageView) findViewById(R.id.act_followers_iv_headforbrl);
		mHeadIcon = (CircleImageView) findViewById(R.id.act_followers_civ_head);
		mFollowerName = (TextView) findViewById(R.id.act_followers_tv_name);
		mFollowerLevel = (TextView) findViewById(R.id.act_followers_tv_level);
		mPointTitleTv = (TextView) findViewById(R.id.act_followers_tv_reward);
		mFollowerPoints = (TextView) findViewById(R.id.act_followers_tv_reward_value);

		mAttLl = (LinearLayout) findViewById(R.id.personal_center_Attention);
		mAttVauleTv = (TextView) findViewById(R.id.personal_center_text_Attention);

		mFollowerLl = (LinearLayout) findViewById(R.id.act_followers_ll_follower);
		mFollowerValueTv = (TextView) findViewById(R.id.personal_center_text_fans);

		mMessageRl = (RelativeLayout) findViewById(R.id.act_personal_rl_message);
		mMessageCount = (TextView) findViewById(R.id.act_personal_ib_message_num);
		// Starts hidden; it becomes visible only when the unread answer reports a count above
		// zero.
		mMessageCount.setVisibility(View.INVISIBLE);

		mDynamicRl = (RelativeLayout) findViewById(R.id.act_personal_rl_dynamic);
		mDynamicNum = (TextView) findViewById(R.id.act_personal_rl_dynamic_num);

		mWorksRl = (RelativeLayout) findViewById(R.id.act_personal_rl_works);
		// The works row and its divider are always hidden on this screen.
		mWorksRl.setVisibility(View.GONE);
		mWorksView = findViewById(R.id.personal_rl_works_view);
		mWorksView.setVisibility(View.GONE);

		mPersonalDataRl = (RelativeLayout) findViewById(R.id.act_personal_rl_data);
		mCollectionRl = (RelativeLayout) findViewById(R.id.act_personal_rl_collect);
		mCollectionNum = (TextView) findViewById(R.id.act_personal_rl_collect_num);
		mSetRl = (RelativeLayout) findViewById(R.id.set);
		mSignTv = (TextView) findViewById(R.id.personal_center_apply);
		mSignTv.setVisibility(View.VISIBLE);

		mForPopRl = (RelativeLayout) findViewById(R.id.act_follower_rl_popbg);

		mSignInLl = (LinearLayout) findViewById(R.id.act_followers_ll_signin_ok);
		mSignInTitleTv = (TextView) findViewById(R.id.act_followers_tv_signin_title);
		mSignInResultTv = (TextView) findViewById(R.id.act_followers_tv_signin_result);

		mSignInTv.setOnClickListener(this);
		mHeadIcon.setOnClickListener(this);
		mAttLl.setOnClickListener(this);
		mFollowerLl.setOnClickListener(this);
		mMessageRl.setOnClickListener(this);
		mDynamicRl.setOnClickListener(this);
		mPersonalDataRl.setOnClickListener(this);
		mSetRl.setOnClickListener(this);
		mSignTv.setOnClickListener(this);
		mCollectionRl.setOnClickListener(this);

		// Read before mUserInfo, since every later lookup and request is keyed by this id.
		uid = UserDataController.getInstance().getYytToken().yytUid;

		mUserInfo = UserDataController.getInstance().getUserInfo(uid);
		// The dialog shown here is closed by the sign-show answer or by any failed task.
		if (mLoadingDialog != null) {
			mLoadingDialog.showDialog();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		// All three requests are sent on every resume, so returning from the edit, message or
		// settings screens refreshes counts and sign state.
		if (UserDataController.getInstance().isLogin()) {
			TaskHelper.userSignIn(this, mListener, HttpUtils.REQUEST_USER_SIGN_SHOW);
			TaskHelper.loadUserInfo(mContext, mListener, uid, false);
			TaskHelper.getUnreadMessageNum(mContext, mListener, HttpUtils.REQUEST_UNREAD_MESSAGE_NUM);
		}
		super.onResume();
	}

	private void initViewData(UserInfo userInfo) {
		if (userInfo != null) {
			// Starts a background download of a fixed image that getBonusList blurs and saves;
			// nothing on screen uses it here.
			getBonusList("http://img1.cdn.example/others/admin/150817/0/sample.jpg");
			FileController.getInstance().loadImage(mHeadIcon, userInfo.getS_avatar(), 5);
			// An empty level hides the level view; a non-empty one sets its text.
			if (StringUtils.isEmpty(userInfo.getLevelType())) {
				mFollowerLevel.setVisibility(View.GONE);
			} else {
				mFollowerLevel.setText(userInfo.getLevelType());
			}
			if (userInfo.getStatusCount() != null) {

				mDynamicNum.setText(userInfo.getStatusCount() + "");
			}
			// The fans count is a string: empty or null shows "0".
			if (!StringUtils.isEmpty(userInfo.getFansCount())) {
				mFollowerValueTv.setText(userInfo.getFansCount());
			} else {
				mFollowerValueTv.setText("0");
			}
			if (userInfo.getFriendsCount() != null) {
				mAttVauleTv.setText(userInfo.getFriendsCount()
						+ "");
			} else {
				mAttVauleTv.setText("0");
			}
			if (userInfo.getNickName() != null) {
				mFollowerName.setText(userInfo.getNickName());
			}
			// Credits are shown as a whole number, and the points title is hidden but keeps its
			// space when credits are null.
			if (userInfo.getCredits() != null) {
				mFollowerPoints.setText(userInfo.getCredits().intValue() + "");
				mPointTitleTv.setVisibility(View.VISIBLE);
			} else {
				mFollowerPoints.setText("");
				mPointTitleTv.setVisibility(View.INVISIBLE);
			}

			// A count of 0 or less hides the number with INVISIBLE, so the row layout does not
			// shift.
			if (userInfo.getVideoFavoriteCount() > 0) {
				mCollectionNum.setVisibility(View.VISIBLE);
				mCollectionNum.setText(userInfo.getVideoFavoriteCount() + "");
			} else {
				mCollectionNum.setVisibility(View.INVISIBLE);
			}

		}

	}

	private void signInResultShow(boolean success, SignInData data) {
		// The banner stays up for 2000 ms, then the posted Runnable hides it.
		int delay = 2000;
		mSignInLl.setVisibility(View.VISIBLE);
		if (success) {
			mSignInTitleTv.setText(getString(R.string.sign_ok));
			mSignInResultTv
					.setTextColor(getResources().getColor(R.color.sign_in_result_tv_color));
			// On success with data, the banner shows the credits added and the sign view shows the
			// run of consecutive days.
			if (data != null) {
				int creditAdded = data.getCreditAdded();
				mSignInResultTv.setText(creditAdded + "");
				mSignInTv.setText(data.getContinueDays() + "");
			}
		} else {
			mSignInTitleTv.setText(getString(R.string.sign_fail));
			mSignInResultTv.setTextColor(getResources().getColor(
					R.color.result_header_item_des_color));
			mSignInResultTv.setText(getString(R.string.sign_fail_notice));
		}
		mSignInResultTv.startAnimation(AnimationUtils.loadAnimation(mContext,
				R.anim.sign_add_anim));
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mSignInLl.setVisibility(View.GONE);
			}
		}, delay);
	}

	@Override
	protected void processTaskFinish(int result, int what, Object obj) {
		// A result of 0 marks success; any other value goes to the error branch below.
		if (result == 0) {
			if (what == HttpUtils.REQUEST_USER_ACCOUNT) {
				mUserInfo = UserDataController.getInstance().getUserInfo(uid);
				initViewData(mUserInfo);
			} else if (what == HttpUtils.REQUEST_UNREAD_MESSAGE_NUM) {
				UnreadMessageNumEntity result1 = (UnreadMessageNumEntity) obj;
				if (result1 != null) {
					if (result1.cnt > 0) {
						mMessageCount.setVisibility(View.VISIBLE);
						mMessageCount.setText(result1.cnt + "");
					} else {
						mMessageCount.setVisibility(View.INVISIBLE);
					}
				}
			} else if (what == HttpUtils.REQUEST_UPLOAD_PIC) {
				// A successful picture upload hands back the remote URL, which is posted as the
				// head-picture account update; a null URL just closes the dialog.
				urlPath = (String) obj;
				if (urlPath != null) {
					TaskHelper.postAccountUpdate(mContext, mListener, HttpUtils.REQUEST_UPLOAD_HEAD_PIC, urlPath, null, null);
				} else {
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
				}
			} else if (what == HttpUtils.REQUEST_UPLOAD_HEAD_PIC) {
				// photo is the bitmap kept from the REQUEST_CROP result. It is shown only after the
				// account update succeeds.
				mForBrl.setImageBitmap(photo);
				mHeadIcon.setImageBitmap(photo);
				StageApp.getMyApplication().showOkToast(R.string.change_headimg_ok);
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}

			} else if (what == HttpUtils.REQUEST_USER_SIGNIN) {
				// After a successful sign-in the view is disabled, the banner shown, and user info
				// reloaded so the credits update.
				if (obj != null && obj instanceof SignInData) {
					mInSign = false;
					mSignInTv.setEnabled(false);

					signInResultShow(true, (SignInData) obj);
					TaskHelper.loadUserInfo(mContext, mListener, uid, false);

				}
			} else if (what == HttpUtils.REQUEST_USER_SIGN_SHOW) {
				if (mLoadingDialog != null) {
					mLoadingDialog.dismiss();
				}
				if (obj != null && obj instanceof SignInData) {
					SignInData result2 = (SignInData) obj;
					if (result2 != null) {
						// isSign decides from the last sign date whether the user counts as
						// signed; if so, the view is disabled and further taps are ignored.
						mInSign = UserDataController.getInstance().isSign(result2.getLastSignDate());
						mSignInTv.setText(result2.getContinueDays() + "");
						if (mInSign) {
							mSignInTv.setEnabled(false);
						} else {
							mSignInTv.setEnabled(true);
						}
					}

				}
			}

		} else {
			// Any failure closes the loading dialog, whichever request failed.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			if (what == HttpUtils.REQUEST_USER_SIGNIN) {
				// A failed sign-in resets the flag and shows the fail banner only when obj is a
				// SignInData; other failures show an error toast built from obj.
				if (obj != null && obj instanceof SignInData) {
					mInSign = false;
					mSignInTv.setEnabled(true);
					signInResultShow(false, null);
				}
			} else {
				StageApp.getMyApplication().showErrorToast(obj);
			}

		}
		// Runs after every branch, success or failure.
		super.processTaskFinish(result, what, obj);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
									final Intent data) {
		// Request code 1006 reloads user info whatever the result code, so edits made on the
		// opened screen show up here.
		if (requestCode == 1006) {
			if (mLoadingDialog != null) {
				mLoadingDialog.showDialog();
			}
			TaskHelper.loadUserInfo(mContext, mListener, uid, false);
		}
		// Cancelled or failed results skip the switch and also skip super.onActivityResult.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// The picture for REQUEST_CAMERA is read from the fixed file temp_icon.jpg. For
			// REQUEST_GALLERY it comes from the URI in the returned data.
			case ChangeHeadImg.REQUEST_CAMERA: {
				File mFile = new File(Environment.getExternalStorageDirectory()
						+ "/temp_icon.jpg");
				ChangeHeadImg.startPhotoZoom(
						Uri.fromFile(mFile),
						mContext);
				break;
			}
			case ChangeHeadImg.REQUEST_GALLERY:
				ChangeHeadImg.startPhotoZoom(data.getData(), mContext);
				break;
			case ChangeHeadImg.REQUEST_CROP:
				// The crop result carries the bitmap under the "data" extra. With no extras, the
				// break skips the upload.
				Bundle extras = data.getExtras();
				if (extras != null) {
					photo = (Bitmap) extras.getParcelable("data");
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// Compressed as JPEG at quality 50, then written over any old temp_icon1.jpg.
					photo.compress(Bitmap.CompressFormat.JPEG, 50, baos);
					byte[] byteArray = baos.toByteArray();

					File mFile = new File(
							Environment.getExternalStorageDirectory()
									+ "/temp_icon1.jpg");
					if (mFile.exists()) {
						mFile.delete();
					}
					FileOutputStream fos = null;
					try {
						fos = new FileOutputStream(mFile);
						fos.write(byteArray, 0, byteArray.length);
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
						// A failed write deletes the partial file and breaks out, so nothing is
						// uploaded.
						mFile.delete();
						break;
					} finally {
						if (fos != null) {
							try {
								fos.close();
							} catch (IOException ignored) {
							}
						}
					}
				} else {
					break;
				}
				if (mLoadingDialog != null) {
					mLoadingDialog.showDialog();
				}
				// Uploads the saved file; its success is handled as REQUEST_UPLOAD_PIC in
				// processTaskFinish.
				TaskHelper.uploadHeadImg(mContext, mListener,
						HttpUtils.REQUEST_UPLOAD_PIC,
						Environment.getExternalStorageDirectory()
								+ "/temp_icon1.jpg", false);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		// Frees the cropped bitmap's pixels when the screen is destroyed.
		if (photo != null) {
			photo.recycle();
			photo = null;
		}

		super.onDestroy();
	}


    /**
     * Log tag used when the background image load finishes.
     */
    private final String TAG = "FollowerPersonalActivity";
    /**
     * Written by the worker thread in getBonusList and read by the Runnable posted back through
     * the Handler.
     */
    private Bitmap ttBitmap = null;

    private static void copy(InputStream in, OutputStream out)
            throws IOException {
        // Reads in chunks of up to 1024 * 1024 = 1,048,576 bytes and writes each chunk at once,
        // until read returns -1 at end of stream.
        byte[] b = new byte[1024 * 1024];
        int read;
        while ((read = in.read(b)) != -1) {
            out.write(b, 0, read);
        }

    }

    // Downloads the image and returns a blurred copy, or null on failure.
    public static Bitmap GetLocalOrNetBitmap(String url) {
        Bitmap bitmap = null;
        BufferedInputStream in = null;
        try {
            // Reads the whole response into memory, decodes it with BitmapFactory, and passes the
            // result to ImageBlur.doBlur. An IOException is printed and leaves the result null.
            URL mURL = new URL(url);
            in =new BufferedInputStream(mURL.openStream(),1024*1024);
            ByteArrayOutputStream dataStream =new ByteArrayOutputStream();
            BufferedOutputStream out =new BufferedOutputStream(dataStream,1024*1024);
            copy(in,out);
            // Flush moves the buffered bytes into dataStream before toByteArray reads them.
            out.flush();
            byte[] data = dataStream.toByteArray();
            Bitmap mBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            bitmap = ImageBlur.doBlur(mBitmap, 3, false);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Only the input stream is closed; the output streams are in memory.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
        return bitmap;
    }

    // Loads the blurred image on a worker thread and saves it to external storage.
    public void getBonusList(final String url) {
        // Created on the calling thread, so the posted Runnable runs back on that thread's looper.
        final Handler handle = new Handler();
        final Runnable run = new Runnable() {
            @Override
            public void run() {
                // Logs only when the worker produced a bitmap.
                if(ttBitmap != null) {
                    Log.e(TAG, "finish");
                }
            }
        };
        new Thread() {
            @Override
            public void run() {
                ttBitmap = GetLocalOrNetBitmap(url);
                if(ttBitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Writes JPEG bytes at quality 0 to a fixed file in external storage,
                    // replacing any file already there.
                    ttBitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                    byte[] byteArray = baos.toByteArray();

                    File mFile = new File(
                            Environment.getExternalStorageDirectory()
                                    + "/ssss.bmp");
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(mFile);
                        fos.write(byteArray, 0, byteArray.length);
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (IOException ignored) {
                            }
                        }
                    }
                }
                // Posted whether or not the download or write succeeded.
                handle.post(run);
            }
        }.start();
    }



    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key shows the exit dialog and is consumed; other keys go on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			StageApp.getMyApplication().showExitDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
