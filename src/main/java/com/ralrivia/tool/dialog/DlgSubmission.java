/*
 * Collects a submission made of a link, a QQ contact, an optional phone number and one screenshot,
 * then sends it in two network steps. initViews wires the fields, styled titles and buttons, and
 * registers the dialog with OnPhotoChoiceObserver so that a photo picked in the chooser comes back
 * through onPhotoChoice into mScreenShot; dismiss removes that registration. The submit button
 * runs preCheck, which stops at the first failed rule with a toast. submit then shows a loading
 * dialog, uploadPhoto turns the local file into a remote address, and ProtocolSubmission posts the
 * form with that address.
 */
package com.ralrivia.tool.dialog;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ralrivia.base.app.BaseApplication;
import com.ralrivia.base.bean.community.PhotoBean;
import com.ralrivia.base.bean.response.base.ResponseBean;
import com.ralrivia.base.dialog.BaseAlertDialog;
import com.ralrivia.base.dialog.DlgLoading;
import com.ralrivia.base.fragment.community.ChoicePhotoFragment;
import com.ralrivia.base.fragment.community.PictureFragment;
import com.ralrivia.base.glide.GlideDisplayImageOptionsUtils;
import com.ralrivia.base.helper.DisplayHelper;
import com.ralrivia.base.helper.DlgManagerHelper;
import com.ralrivia.base.helper.SystemHelper;
import com.ralrivia.base.interfaces.OnFastFliterClickListener;
import com.ralrivia.base.network.base.IProtocolListener;
import com.ralrivia.base.network.base.SimpleIProtocolListener;
import com.ralrivia.base.network.upload.IPostCommonListener;
import com.ralrivia.base.network.upload.PostCommonSubjectBase;
import com.ralrivia.base.observer.community.OnPhotoChoiceObserver;
import com.ralrivia.base.utils.ToastUtils;
import com.ralrivia.tool.R;
import com.ralrivia.tool.app.ArchiveApplication;
import com.ralrivia.tool.helper.config.ConfigHelper;
import com.ralrivia.tool.network.request.ProtocolSubmission;
import com.ralrivia.tool.utils.UmengSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 描述:<p>投稿弹框</p>
 */
public class DlgSubmission extends BaseAlertDialog implements OnPhotoChoiceObserver.OnPhotoChoiceAction {


	/**
	 * Text inputs that preCheck reads and trims only when submit is tapped.
	 */
	private EditText mUrlEt, mQQEt, mPhoneEt;
	private View mAddView, mScreenShotLayout;
	private ImageView mScreenShotView;
	/**
	 * The one chosen screenshot, or null when none; onPhotoChoice sets it, the delete button
	 * clears it, and its filePath is the file that gets uploaded.
	 */
	private PhotoBean mScreenShot;

	public DlgSubmission(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.dlg_submission;
	}

	@Override
	protected void initViews(View view) {
		// Registered here so picks made in the photo chooser reach onPhotoChoice; dismiss
		// unregisters it.
		OnPhotoChoiceObserver.getInst().addListener(this);
		// Clearing FLAG_ALT_FOCUSABLE_IM lets the window take input-method focus, so the soft
		// keyboard can show for the EditTexts.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

		mUrlEt = view.findViewById(R.id.dlg_submission_url);
		mQQEt = view.findViewById(R.id.dlg_submission_qq);
		mPhoneEt = view.findViewById(R.id.dlg_submission_phone);

		mAddView = view.findViewById(R.id.dlg_submission_screenshot_add);
		mScreenShotLayout = view.findViewById(R.id.dlg_submission_screenshot_layout);
		mScreenShotView = view.findViewById(R.id.dlg_submission_screenshot_pic);

		// The link title passes an empty sub, so setTitle adds only the red asterisk and the
		// title, with no gray suffix.
		setTitle(view.findViewById(R.id.dlg_submission_url_title), mContext.getString(R.string.dlg_submission_url_title)
				, "");
		setTitle(view.findViewById(R.id.dlg_submission_qq_title), mContext.getString(R.string.dlg_submission_qq_title)
				, mContext.getString(R.string.dlg_submission_qq_title_2));
		setTitle(view.findViewById(R.id.dlg_submission_screenshot_title), mContext.getString(R.string.dlg_submission_screenshot_title)
				, mContext.getString(R.string.dlg_submission_screenshot_title_2));

		// Deleting clears the screenshot, and freshScreenShot then brings back the add button and
		// hides the preview.
		view.findViewById(R.id.dlg_submission_screenshot_del).setOnClickListener(v -> {
			mScreenShot = null;
			freshScreenShot();
		});

		mAddView.setOnClickListener(new OnFastFliterClickListener() {
			@Override
			public void onFliterClick(View v) {
				// The current screenshot, if any, is passed as the already-selected list so the
				// chooser starts with it.
				ArrayList<PhotoBean> partBeanList = new ArrayList<>();
				if (mScreenShot != null)
					partBeanList.add(mScreenShot);
				// The picked photo does not come back as a return value; it arrives later through
				// OnPhotoChoiceObserver and onPhotoChoice.
				ChoicePhotoFragment.startChoicePhotoActivity(mContext, false,
						0, 1, ConfigHelper.getIns().getConfigBean().picSizeLimit, partBeanList);
			}
		});

		setCancelId(R.id.dlg_submission_close);
		view.findViewById(R.id.dlg_submission_submit).setOnClickListener(new OnFastFliterClickListener() {
			@Override
			public void onFliterClick(View v) {
				// Nothing is uploaded until every rule in preCheck passes.
				preCheck();
			}
		});

		//底部使用说明图标提示
		TextView screenShotNoticeTv = view.findViewById(R.id.dlg_submission_screenshot_notice);
		addScreenShotNotice(screenShotNoticeTv);
	}

	//底部使用说明图标提示
	private void addScreenShotNotice(TextView noticeTv)
	{
		// Joins two strings, and only the second part, from start to end, is made green and
		// clickable.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append(BaseApplication.mApplication.getString(R.string.dlg_submission_screen_shot_notice_1));
		int start = builder.length();
		builder.append(BaseApplication.mApplication.getString(R.string.dlg_submission_screen_shot_notice_2));
		int end = builder.length();
		SystemHelper.setSpan(builder, new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				// A tap opens the configured example image at index 0, and does nothing while
				// howToActionExampleImg is null.
				if (ConfigHelper.getIns().getConfigBean().howToActionExampleImg != null) {
					PictureFragment.startViewPictureActivity(mContext, ConfigHelper.getIns().getConfigBean().getActivityExampleImg(), 0);
				}
			}

			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				//去掉下滑线
				ds.setUnderlineText(false);
			}
		}, start, end);
		// This separate green color span over the same range sets the link text color.
		SystemHelper.setSpan(builder, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_green)), start, end);

		// LinkMovementMethod is what lets the ClickableSpan receive taps; without it the text does
		// not respond to touch.
		noticeTv.setMovementMethod(LinkMovementMethod.getInstance());
		noticeTv.setText(builder);
	}

	@SuppressWarnings("deprecation")
	private void setTitle(TextView titleTv, String title, String sub)
	{
		// Builds "*" plus title, with the asterisk at range 0 to 1 in red. When sub is not empty,
		// it is appended in light gray at 10dp converted to pixels. Example: title "QQ" and sub "
		// (x)" give "*QQ (x)", with red at 0..1 and gray small text at 3..7.
		SpannableStringBuilder builder = new SpannableStringBuilder();
		builder.append("*");
		builder.append(title);
		SystemHelper.setSpan(builder, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_red)),
				0 , 1);

		if(!TextUtils.isEmpty(sub))
		{
			int start = builder.length();
			builder.append(sub);
			int end = builder.length();
			SystemHelper.setSpan(builder, new ForegroundColorSpan(BaseApplication.mApplication.getResources().getColor(com.ralrivia.base.R.color.color_text_gray_light)),
					start, end);
			SystemHelper.setSpan(builder, new AbsoluteSizeSpan(DisplayHelper.dip2px(10)), start, end);
		}

		titleTv.setMovementMethod(LinkMovementMethod.getInstance());
		titleTv.setText(builder);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure with its own toast: link not
	 * empty, screenshot chosen, QQ not empty, then phone. The phone may be empty, but if it is
	 * given it must be 1 followed by exactly ten digits.
	 */
	private void preCheck() {
		String url = mUrlEt.getText().toString().trim();
		if(url.length() < 1) {
			ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.dlg_submission_url_hint));
			return;
		}
		if(mScreenShot == null) {
			ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_submission_screen_shot_empty));
			return;
		}
		String qq = mQQEt.getText().toString().trim();
		if(qq.length() < 1) {
			ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_qq_empty));
			return;
		}
		String phone = mPhoneEt.getText().toString().trim();
		// Example: "12345678901" (11 digits starting with 1) passes, while "1234567890" (10
		// digits) or "22345678901" fails.
		if(phone.length() > 0 && !isMatch("^(1)\\d{10}$", phone)) {
			ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_contact_phone_invalid));
			return;
		}

		// mScreenShot was checked as non-null above, so its filePath is the local file handed to
		// the upload.
		submit(url, qq, phone, mScreenShot.filePath);
	}

	/**
	 * Uploads one local path through PostCommonSubjectBase and gives the listener the resulting
	 * addresses as a comma-joined string in ResponseBean.data. On failure it shows the message,
	 * closes the loading dialog and calls onFailure with null.
	 */
	private void uploadPhoto(String uploadPic, IProtocolListener<String> listener) {
		List<String> picList = new ArrayList<>();
		picList.add(uploadPic);

		PostCommonSubjectBase<List<String>> postCommonSubjectBase = new PostCommonSubjectBase<List<String>>()
		{
			@Override
			public void submitBaseInfo() {
				List<String> picList = new ArrayList<>();
				// Each local path is swapped for its entry in mUploadedUrls, keeping the order of
				// mBitmapList.
				for(String filePath : mBitmapList)
				{
					picList.add(mUploadedUrls.get(filePath));
				}
				notifyPostDone(picList);
			}

			@Override
			protected boolean isUploadTypeFile() {
				return false;
			}
		};
		// Context, path list and listener are all set before upload() is called.
		postCommonSubjectBase.setContext(mContext);
		postCommonSubjectBase.setBitmapList(picList);
		postCommonSubjectBase.setListener(new IPostCommonListener<List<String>>() {
			@Override
			public void onPostDone(List<String> resultPicList) {
				StringBuilder builder = new StringBuilder();
				// Each address is followed by a comma and the last comma is then cut: ["a","b"]
				// becomes "a,b", a single item stands alone, and an empty list gives "".
				if(!resultPicList.isEmpty())
				{
					for(int i = 0; i < resultPicList.size(); i++)
					{
						builder.append(resultPicList.get(i)).append(",");
					}
				}

				String picsStr = "";
				if(builder.length() > 0)
					picsStr = builder.substring(0, builder.length() - 1);

				// The joined string is wrapped in a ResponseBean so the caller reads it from data,
				// the same way it reads protocol replies.
				ResponseBean<String> resultBean = new ResponseBean<>();
				resultBean.data = picsStr;
				listener.onSuccess(resultBean);
			}

			@Override
			public void onPostFailed(String msg) {
				ToastUtils.getIns().showLongToast(msg);
				closeDlgLoading();
				listener.onFailure(null);
			}
		});
		postCommonSubjectBase.upload();
	}

	//展示加载弹框
	private void showDlgLoading(final String text)
	{
		ArchiveApplication.getIns().post(new Runnable() {
			@Override
			public void run() {
				// Reuses a DlgLoading that DlgManagerHelper already holds for this context and
				// creates one only if none exists; it then sets the text and shows it.
				DlgLoading dlgLoading = (DlgLoading) DlgManagerHelper.getIns().getDialog(mContext, DlgLoading.class);
				if(dlgLoading == null)
				{
					dlgLoading = new DlgLoading(mContext);
				}
				dlgLoading.setLoadText(text);
				DlgManagerHelper.getIns().showDialog(dlgLoading);
			}
		});
	}

	//关闭加载弹框
	private void closeDlgLoading()
	{
		ArchiveApplication.getIns().post(new Runnable() {
			@Override
			public void run() {
				// Dismisses by class, so whichever DlgLoading DlgManagerHelper holds for mContext
				// is closed.
				DlgManagerHelper.getIns().dismissDialog(mContext, DlgLoading.class);
			}
		});
	}

	/**
	 * The two steps run in sequence: the screenshot upload has to succeed first, because its
	 * returned address is what setScreenShot sends along with url, qq and phone.
	 */
	private void submit(final String url, final String qq, final String phone, String pic) {
		showDlgLoading("数据提交中...");

		// Only onSuccess is handled here, since an upload failure already shows a toast and closes
		// the loading dialog inside uploadPhoto.
		uploadPhoto(pic, new SimpleIProtocolListener<String>() {
			@Override
			public void onSuccess(ResponseBean<String> responseBean) {
				String imgUrl = responseBean.data;
				ProtocolSubmission protocolSubmission = new ProtocolSubmission();
				protocolSubmission.setPhone(phone);
				protocolSubmission.setQq(qq);
				protocolSubmission.setUrl(url);
				protocolSubmission.setScreenShot(imgUrl);
				protocolSubmission.setListener(new SimpleIProtocolListener<String>() {
					@Override
					public void onSuccess(ResponseBean<String> responseBean) {
						// On success a stats event is logged, a toast is shown, the loading dialog
						// is closed and this dialog is dismissed, which also unregisters the photo
						// observer.
						UmengSpace.onEvent("huodong_tougao", "tougao_tijiao", "投稿提交成功");
						ToastUtils.getIns().showShortToast(ArchiveApplication.getIns().getString(R.string.toast_submission_submit_suc));
						closeDlgLoading();
						dismiss();
					}

					@Override
					public void onFailure(ResponseBean<String> responseBean) {
						// On failure the dialog stays open with its input intact, and the server's
						// message is shown.
						closeDlgLoading();
						ToastUtils.getIns().showShortToast(responseBean.msg);
					}
				});
				protocolSubmission.postRequest();
			}
		});
	}

	/**
	 * Returns false for null or blank input before compiling; otherwise matches() requires the
	 * whole string to fit regex, not just part of it.
	 */
	private boolean isMatch(String regex, String orginal){
		if (orginal == null || orginal.trim().equals("")) {
			return false;
		}
		Pattern pattern = Pattern.compile(regex);
		return pattern.matcher(orginal).matches();
	}

	/**
	 * Shows the add button when there is no screenshot; otherwise it hides the add button and
	 * loads filePath into the preview with Glide. Both listener methods return false, so Glide
	 * still handles the load result itself.
	 */
	private void freshScreenShot() {
		if(mScreenShot == null) {
			mAddView.setVisibility(View.VISIBLE);
			mScreenShotLayout.setVisibility(View.GONE);
		} else {
			mAddView.setVisibility(View.GONE);
			mScreenShotLayout.setVisibility(View.VISIBLE);
			GlideDisplayImageOptionsUtils.displayImage(mScreenShot.filePath, mScreenShotView,null, new RequestListener() {
				@Override
				public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
					return false;
				}

				@Override
				public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
					return false;
				}
			});
		}
	}

	@Override
	public void dismiss() {
		// super.dismiss runs first, then the registration made in initViews is removed so later
		// picks no longer reach this dialog.
		super.dismiss();
		OnPhotoChoiceObserver.getInst().removeListener(this);
	}

	@Override
	public void onPhotoChoice(PhotoBean... photoBeen) {
		// A null array is ignored; otherwise only the first bean is kept, replacing any earlier
		// screenshot.
		if(photoBeen == null){
			return;
		}
		mScreenShot = photoBeen[0];
		freshScreenShot();
	}
}
