/*
 * Lets the user pick one of seven report reasons for an item whose id arrives in the launching
 * intent, then submits that choice. initialize binds each reason's icon and its label to the
 * activity's click handler. onClick keeps seven boolean flags with at most one true, mCaseColor
 * mirrors that choice onto the icons and the submit button's text color, and the submit click
 * turns the true flag into a reason string that request sends together with the id.
 * processTaskFinish receives the server reply, shows its message and closes the screen on success.
 */
package com.quaviro.stage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.quaviro.stage.R;
import com.quaviro.stage.StageApp;
import com.quaviro.tools.utils.ViewUtils;
import com.quaviro.yinyuestage.acthelper.TaskHelper;
import com.quaviro.yinyuestage.activity.BaseActivity;
import com.quaviro.yinyuestage.entity.EitherEntity;
import com.quaviro.yinyuestage.httputils.HttpUtils;

public class ReportActivity extends BaseActivity {
	/**
	 * Reason icons in on-screen order: mCase_iv pairs with isCase and REASON_SPAM, mCase_iv_1 with
	 * isCase1 and REASON_PORNOGRAPHY, and so on up to mCase_iv_6 with isCase6 and
	 * REASON_FAKE_PRIZE.
	 */
	private ImageView mCase_iv, mCase_iv_1, mCase_iv_2, mCase_iv_3, mCase_iv_4, mCase_iv_5, mCase_iv_6;
	/**
	 * Selection flags, all false until the first pick; each reason click sets exactly one of them
	 * true and clears the other six, so at most one is true at any time.
	 */
	private boolean isCase = false, isCase1 = false, isCase2 = false, isCase3 = false, isCase4 = false, isCase5 = false, isCase6 = false;
	private Button mReport;
	
	public static final String SID = "sid"; // 帖子id
	/**
	 * Reason strings are sent to the server unchanged; the submit click picks one by which flag is
	 * true.
	 */
	public static final String REASON_SPAM = "垃圾营销";
	public static final String REASON_PORNOGRAPHY = "淫秽色情";
	public static final String REASON_FALSE_INFO = "不实信息";
	public static final String REASON_SENSITIVE_INFO = "敏感信息";
	public static final String REASON_PLAGIARISM = "抄袭内容";
	public static final String REASON_HARASSMENT = "骚扰我";
	public static final String REASON_FAKE_PRIZE = "虚假中奖";
	/**
	 * sidS is read once in initialize and is null when the extra is absent; reportS holds the
	 * reason chosen at the latest submit click.
	 */
	String sidS, reportS;
	/**
	 * Reply of the last complaint request, kept only to read its message.
	 */
	private EitherEntity mEitherEntity;

	@Override
	protected void initialize(Bundle savedInstanceState) {
		setContentView(R.layout.act_report);
		
		// Read before any request can be made, because request sends this value unchanged.
		sidS = getIntent().getStringExtra(SID);
		
		ViewUtils.setTextView(findViewById(R.id.tv_title_mid), "举报");
		ViewUtils.setViewState(findViewById(R.id.iv_title_right), View.GONE);
		ViewUtils.setClickListener(findViewById(R.id.iv_title_left), this);

		mCase_iv = (ImageView) findViewById(R.id.iv_case);
		// An icon and its label share the activity as listener, so tapping either one selects that
		// reason in onClick.
		ViewUtils.setClickListener(mCase_iv, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case), this);

		mCase_iv_1 = (ImageView) findViewById(R.id.iv_case_1);
		ViewUtils.setClickListener(mCase_iv_1, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case_1), this);

		mCase_iv_2 = (ImageView) findViewById(R.id.iv_case_2);
		ViewUtils.setClickListener(mCase_iv_2, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case_2), this);

		mCase_iv_3 = (ImageView) findViewById(R.id.iv_case_3);
		ViewUtils.setClickListener(mCase_iv_3, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case_3), this);

		mCase_iv_4 = (ImageView) findViewById(R.id.iv_case_4);
		ViewUtils.setClickListener(mCase_iv_4, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case_4), this);

		mCase_iv_5 = (ImageView) findViewById(R.id.iv_case_5);
		ViewUtils.setClickListener(mCase_iv_5, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case_5), this);

		mCase_iv_6 = (ImageView) findViewById(R.id.iv_case_6);
		ViewUtils.setClickListener(mCase_iv_6, this);
		ViewUtils.setClickListener(findViewById(R.id.tv_case_6), this);

		mReport = (Button) findViewById(R.id.report);
		// The submit button is clickable from the start, but its click does nothing until a reason
		// has been picked.
		ViewUtils.setClickListener(mReport, this);
	}

	@Override
	public void onClick(View view) {
		// Each icon/label pair falls through to one branch that sets its own flag and clears the
		// rest, then redraws; the flag writes must come before mCaseColor, which reads them.
		switch (view.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.iv_case:
		case R.id.tv_case:
			isCase = true;
			isCase1 = false;
			isCase2 = false;
			isCase3 = false;
			isCase4 = false;
			isCase5 = false;
			isCase6 = false;
			mCaseColor();
			break;
		case R.id.iv_case_1:
		case R.id.tv_case_1:
			isCase = false;
			isCase1 = true;
			isCase2 = false;
			isCase3 = false;
			isCase4 = false;
			isCase5 = false;
			isCase6 = false;
			mCaseColor();
			break;
		case R.id.iv_case_2:
		case R.id.tv_case_2:
			isCase = false;
			isCase1 = false;
			isCase2 = true;
			isCase3 = false;
			isCase4 = false;
			isCase5 = false;
			isCase6 = false;
			mCaseColor();
			break;
		case R.id.iv_case_3:
		case R.id.tv_case_3:
			isCase = false;
			isCase1 = false;
			isCase2 = false;
			isCase3 = true;
			isCase4 = false;
			isCase5 = false;
			isCase6 = false;
			mCaseColor();
			break;
		case R.id.iv_case_4:
		case R.id.tv_case_4:
			isCase = false;
			isCase1 = false;
			isCase2 = false;
			isCase3 = false;
			isCase4 = true;
			isCase5 = false;
			isCase6 = false;
			mCaseColor();
			break;
		case R.id.iv_case_5:
		case R.id.tv_case_5:
			isCase = false;
			isCase1 = false;
			isCase2 = false;
			isCase3 = false;
			isCase4 = false;
			isCase5 = true;
			isCase6 = false;
			mCaseColor();
			break;
		case R.id.iv_case_6:
		case R.id.tv_case_6:
			isCase = false;
			isCase1 = false;
			isCase2 = false;
			isCase3 = false;
			isCase4 = false;
			isCase5 = false;
			isCase6 = true;
			mCaseColor();
			break;
			
		case R.id.report:		
			// With no reason selected the submit click is ignored, so no request goes out with
			// reportS unset.
			if(isCase || isCase1 || isCase2 || isCase3 || isCase4 || isCase5 || isCase6) {
				// Returns the button text to report_color while the request runs; mCaseColor had
				// turned it white when a reason was chosen.
				mReport.setTextColor(getResources().getColor(R.color.report_color));
				// Only one flag can be true, so the order of this chain does not change the
				// result; for example, after tapping tv_case_3 only isCase3 is true and reportS
				// becomes REASON_SENSITIVE_INFO.
				if(isCase) {
					reportS = REASON_SPAM;
				} else if (isCase1) {
					reportS = REASON_PORNOGRAPHY;
				} else if (isCase2) {
					reportS = REASON_FALSE_INFO;
				} else if (isCase3) {
					reportS = REASON_SENSITIVE_INFO;
				} else if (isCase4) {
					reportS = REASON_PLAGIARISM;
				} else if (isCase5) {
					reportS = REASON_HARASSMENT;
				} else if (isCase6) {
					reportS = REASON_FAKE_PRIZE;
				}
				// request reads sidS and reportS, so reportS has to be assigned just before this
				// call.
				request();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Redraws the seven icons from the flags: the selected one gets case_p, the other six case_f,
	 * and the submit text turns white; with no flag set the icons are left as they are and only
	 * the text color returns to report_color.
	 */
	private void mCaseColor() {
		if (isCase) {
			mCase_iv.setImageResource(R.drawable.case_p);
			mCase_iv_1.setImageResource(R.drawable.case_f);
			mCase_iv_2.setImageResource(R.drawable.case_f);
			mCase_iv_3.setImageResource(R.drawable.case_f);
			mCase_iv_4.setImageResource(R.drawable.case_f);
			mCase_iv_5.setImageResource(R.drawable.case_f);
			mCase_iv_6.setImageResource(R.drawable.case_f);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else if (isCase1) {
			mCase_iv.setImageResource(R.drawable.case_f);
			mCase_iv_1.setImageResource(R.drawable.case_p);
			mCase_iv_2.setImageResource(R.drawable.case_f);
			mCase_iv_3.setImageResource(R.drawable.case_f);
			mCase_iv_4.setImageResource(R.drawable.case_f);
			mCase_iv_5.setImageResource(R.drawable.case_f);
			mCase_iv_6.setImageResource(R.drawable.case_f);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else if (isCase2) {
			mCase_iv.setImageResource(R.drawable.case_f);
			mCase_iv_1.setImageResource(R.drawable.case_f);
			mCase_iv_2.setImageResource(R.drawable.case_p);
			mCase_iv_3.setImageResource(R.drawable.case_f);
			mCase_iv_4.setImageResource(R.drawable.case_f);
			mCase_iv_5.setImageResource(R.drawable.case_f);
			mCase_iv_6.setImageResource(R.drawable.case_f);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else if (isCase3) {
			mCase_iv.setImageResource(R.drawable.case_f);
			mCase_iv_1.setImageResource(R.drawable.case_f);
			mCase_iv_2.setImageResource(R.drawable.case_f);
			mCase_iv_3.setImageResource(R.drawable.case_p);
			mCase_iv_4.setImageResource(R.drawable.case_f);
			mCase_iv_5.setImageResource(R.drawable.case_f);
			mCase_iv_6.setImageResource(R.drawable.case_f);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else if (isCase4) {
			mCase_iv.setImageResource(R.drawable.case_f);
			mCase_iv_1.setImageResource(R.drawable.case_f);
			mCase_iv_2.setImageResource(R.drawable.case_f);
			mCase_iv_3.setImageResource(R.drawable.case_f);
			mCase_iv_4.setImageResource(R.drawable.case_p);
			mCase_iv_5.setImageResource(R.drawable.case_f);
			mCase_iv_6.setImageResource(R.drawable.case_f);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else if (isCase5) {
			mCase_iv.setImageResource(R.drawable.case_f);
			mCase_iv_1.setImageResource(R.drawable.case_f);
			mCase_iv_2.setImageResource(R.drawable.case_f);
			mCase_iv_3.setImageResource(R.drawable.case_f);
			mCase_iv_4.setImageResource(R.drawable.case_f);
			mCase_iv_5.setImageResource(R.drawable.case_p);
			mCase_iv_6.setImageResource(R.drawable.case_f);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else if (isCase6) {
			mCase_iv.setImageResource(R.drawable.case_f);
			mCase_iv_1.setImageResource(R.drawable.case_f);
			mCase_iv_2.setImageResource(R.drawable.case_f);
			mCase_iv_3.setImageResource(R.drawable.case_f);
			mCase_iv_4.setImageResource(R.drawable.case_f);
			mCase_iv_5.setImageResource(R.drawable.case_f);
			mCase_iv_6.setImageResource(R.drawable.case_p);
			
			mReport.setTextColor(getResources().getColor(R.color.white));
		} else {
			mReport.setTextColor(getResources().getColor(R.color.report_color));
		}
	}
	
	private void request() {
		// Passes the id and reason together with the activity's mListener; the reply is handled in
		// processTaskFinish, where REQUEST_STATUSES_COMPLAIN is the only task id acted on.
		TaskHelper.postStatusesComplain(this, mListener, sidS, reportS);
	}
	
	@Override
	protected void processTaskFinish(int what, int taskId, Object obj) {
		super.processTaskFinish(what, taskId, obj);
		if (what == 0) {
			switch (taskId) {
			case HttpUtils.REQUEST_STATUSES_COMPLAIN:
				mEitherEntity = (EitherEntity) obj;
				StageApp.getMyApplication().showWarnToast(mEitherEntity.message);
				finish();
				break;
			}
		} else {
			StageApp.getMyApplication().showErrorToast(obj);
		}
	}
}
