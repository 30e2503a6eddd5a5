/*
 * Screen for composing one short text whose role comes from the "MessageType" intent extra
 * (default 2). That type decides the title, the character limit and which attachment buttons show.
 * onCreate sets up the views for the type. The confirm button then either returns the text to the
 * caller through setResult or hands it to a worker thread. The picture, camera, @ and share
 * buttons start other activities whose replies arrive in onActivityResult. A chosen picture is
 * scaled and uploaded on a thread, and its URL tag waits in mPicUrl for the next post. Worker
 * threads report back through the handler, which closes the progress dialog and shows the success
 * or error message.
 */
package com.quatetix.view.upload;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.FileUtils.FileDirectory;
import com.quatetix.config.ConfigInfo;
import com.quatetix.config.MyWbInfo;
import com.quatetix.info.AccountBindInfo;
import com.quatetix.info.weiba.UserFeedInfo;
import com.quatetix.log.LOG;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;
import com.quatetix.soap.Act_FabiaoZhengJiUtil;
import com.quatetix.soap.TianjiaLiuyanUtil;
import com.quatetix.soap.WB_FabiaoDongtaiUtil;
import com.quatetix.thread.FaBuDongTaiThread;
import com.quatetix.thread.FaBuZhengJiThread;
import com.quatetix.thread.FeedBackThread;
import com.quatetix.thread.HuifuDongtaiThread;
import com.quatetix.thread.LiuyanThread;
import com.quatetix.thread.UploadImgThread;
import com.quatetix.utils.ImageUtil;
import com.quatetix.utils.ResolvingErrCode;
import com.quatetix.utils.WB_Face_Parse;
import com.quatetix.view.login.LoginActivity;
import com.quatetix.view.weiba.Share2Activity;
import com.quatetix.view.weiba.StartSessionActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * Fields hold the views found in onCreate plus per-request state that the click listener and the
 * handler read later: the type, target ids, picture tag, bitmap and bound accounts.
 */
public class UploadMessageActivity extends MyActivity {

    private View alertView;
    // dialog提示信息控件
    private TextView alertText;
    // 提示框
    private AlertDialog dialog;
    // 提示对话框
    private ProgressDialog pDialog;
    // 输入的Edittext
    private EditText mEdit;
    // 输入框中的文字个数
    private TextView mTextNum;
    // 附加表情按钮
    private ImageButton faceButton;
    // 附加拍照按钮
    private ImageButton cameraButton;
    // @ta的按钮
    private ImageButton atButton;
    // 附加相册按钮
    private ImageButton picButton;
    // 清空按钮
    private LinearLayout textNumLinearLayout;
    // 同步绑定的账号列表
    private ArrayList<AccountBindInfo> bindInfos;
    // 分享到按钮
    private ImageButton shareButton;
    /**
     * Set by the type switch in onCreate and passed to both the header view and the face picker;
     * it stays null for a type with no case in that switch.
     */
    private String title;
    /**
     * Target id for type 9, read from the "v8Id" extra and passed to TianjiaLiuyanUtil when
     * sending.
     */
    private String liuyanV8Id;
    private final String LOGTAG = "UploadMessage";
    // 表情解析
    private WB_Face_Parse myWbFaceParse;
    // 上传结束的返回图像
    private SoftReference<Bitmap> bmCache;
    // 上传的图片bitmap对象
    private Bitmap mBm;
    // 返回图片的URL
    private String mPicUrl = "";
    private boolean isExpand = true;
    // 1信息反馈 2发布动态 3评论商品 4修改昵称 5修改真实姓名 6修改签名 7私信 8动态回复 9留言 10修改年龄 11修改邮箱 12征集意见
    private int type;
    // 被回复的动态
    private UserFeedInfo feedInfo;
    /**
     * Only filled for type 3, from the "ProductId" extra, and then passed as the last argument of
     * the type-3 WB_FabiaoDongtaiUtil.
     */
    private String productId;
    /**
     * Only filled for type 3; onCreate wraps it in 《》 as the starting text of the edit box.
     */
    private String productName;
    /**
     * Read from the intent for every type, but only the type-12 post sends it.
     */
    private String feedObjectId;
    /**
     * Character limit of the edit box: 140 unless onCreate lowers it to 10 (type 4), 6 (type 5),
     * 30 (type 6) or 2 (type 10). It feeds both the LengthFilter and the remaining-count label, so
     * it must be final before those are set up.
     */
    private int Feed_MAX_LENGTH = 140;

    /**
     * Alias of this, set first in onCreate, used as the Context inside the anonymous listeners and
     * the handler.
     */
    private Activity activity;
    // 上传图片预览
    private ImageView tmpImageView;
    // 确定
    private ImageButton queDingButton;
    /**
     * Rebuilt on every type-9 send with the current text, so no request data carries over between
     * sends.
     */
    private TianjiaLiuyanUtil mUtils;
    /**
     * Rebuilt on every type-2 or type-3 send; the action code and arguments depend on the type.
     */
    private WB_FabiaoDongtaiUtil mFBDtUtil;
    /**
     * Rebuilt on every type-12 send.
     */
    private Act_FabiaoZhengJiUtil mFBZJUtil;

    // /////////用于请求相册
    private static final int REQUESTCODE_PICS = 90;
    // /////////用于请求相机
    private static final int REQUESTCODE_CAMERA = 91;
    // /////////用于请求表情
    private static final int REQUESTCODE_FACE = 92;
    // ////////用于@Ta
    private static final int REQUESTCODE_AT = 93;
    // ////////用于分享到
    private static final int REQUESTCODE_SHARE = 94;

    // //////////////删除
    private static final int Delete = 200;

    private static final int DismissDialog = 8;

    /**
     * Message codes the handler's switch dispatches on; each Ok code has a matching Fail code one
     * higher.
     */
    public static final int Net_Error = 9;
    public static final int FaBuDongTai_Ok = 10;
    public static final int FaBuDongTai_Fail = 11;
    public static final int UploadPic_Ok = 12;
    public static final int UploadPic_Fail = 13;
    public static final int Huifu_Ok = 14;
    public static final int Huifu_Fail = 15;
    public static final int LiuYan_Ok = 16;
    public static final int LiuYan_Fail = 17;
    public static final int FeedBack_OK = 18;
    public static final int FeedBack_Fail = 19;

    /**
     * Created during field initialisation, so it is bound to the thread that builds the activity,
     * and all its UI work runs there. Worker threads pass results back through it.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Every result, success or failure, first closes the progress dialog shown when the
            // request started.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
            switch (msg.what) {
                case Net_Error:// 网络异常
                    // Hides the picture preview and re-enables the confirm button, so the user can
                    // try the same send again.
                    tmpImageView.setVisibility(View.GONE);
                    queDingButton.setClickable(true);
                    Toast.makeText(activity, "网络异常，请稍候重试", Toast.LENGTH_LONG)
                            .show();
                    break;
                case UploadPic_Ok:
                    Toast.makeText(activity, "图片上传成功", Toast.LENGTH_LONG).show();
                    // Wraps the uploaded image's URL in [F]...[/F] tags. The next post appends
                    // this tag to its text, e.g. "hi" becomes "hi[F]url[/F]".
                    mPicUrl = "[F]" + ConfigInfo.getTmpUrl() + "[/F]";
                    // bmCache is filled at the end of onActivityResult. If the soft reference was
                    // cleared, the upload still counts but no preview is shown.
                    if (null != bmCache && null != bmCache.get()) {
                        tmpImageView.setImageBitmap(bmCache.get());
                        tmpImageView.setVisibility(View.VISIBLE);
                    }
                    break;
                case UploadPic_Fail:
                    // The failure reply string travels in msg.obj and is turned into a message
                    // with the given prefix by ResolvingErrCode.
                    String uploadres = (String) msg.obj;
                    new ResolvingErrCode(activity).dealRspCode(uploadres, true,
                            "图片上传失败:");
                    break;
                case FaBuDongTai_Ok:
                case Huifu_Ok:
                case LiuYan_Ok:
                case FeedBack_OK:
                    // The four success codes share one path and differ only in the text shown in
                    // the alert.
                    if (msg.what == Huifu_Ok) {
                        alertText.setText("回复成功!");
                    } else if (msg.what == FaBuDongTai_Ok) {
                        alertText.setText("发布成功!");
                    } else if (msg.what == LiuYan_Ok) {
                        alertText.setText("留言成功!");
                    } else if (msg.what == FeedBack_OK) {
                        alertText.setText("信息反馈成功!");
                    }
                    dialog.show();
                    // 2秒自动关闭
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 2000);

                    // Hides the preview at once, without waiting for the 2-second close.
                    tmpImageView.setVisibility(View.GONE);
                    // Stores the uploaded picture locally under the name taken from the upload
                    // URL. mBm was already scaled to at most 320 px wide, so this second pass
                    // normally keeps its size. Clearing mBm stops a later success from saving it
                    // again.
                    if (null != mBm) {
                        save(bitmapUtil(mBm));
                        mBm = null;
                    }
                    // Undoes the setClickable(false) made when the post started.
                    queDingButton.setClickable(true);
                    // 清空数据
                    mEdit.setText("");
                    mPicUrl = "";
                    break;
                case Huifu_Fail:
                case FaBuDongTai_Fail:
                case LiuYan_Fail:
                case FeedBack_Fail:
                    pDialog.dismiss();
                    // Same reset as for a network error, then the server reply in msg.obj is shown
                    // with a prefix that depends on which request failed.
                    tmpImageView.setVisibility(View.GONE);
                    queDingButton.setClickable(true);
                    String response = (String) msg.obj;
                    if (msg.what == Huifu_Fail) {
                        new ResolvingErrCode(activity).dealRspCode(response,
                                true, "回复失败：");
                    } else if (msg.what == FaBuDongTai_Fail) {
                        new ResolvingErrCode(activity).dealRspCode(response,
                                true, "发布失败：");
                    } else if (msg.what == LiuYan_Fail) {
                        new ResolvingErrCode(activity).dealRspCode(response,
                                true, "留言失败：");
                    } else if (msg.what == FeedBack_Fail) {
                        new ResolvingErrCode(activity).dealRspCode(response,
                                true, "信息反馈失败：");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns a copy scaled to at most 320 px wide, with the aspect ratio kept because one factor
     * is used for both axes. For example, 640x480 gives a factor of 0.5 and a result of 320x240. A
     * 200 px wide image keeps a factor of 1, so a same-size copy is returned.
     */
    private Bitmap bitmapUtil(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scalX = (float) 1;
        if (width > 320)
            scalX = (float) 320 / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scalX, scalX);
        // Passing true asks for filtering when scaling, which smooths the downscaled pixels.
        Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                matrix, true);
        return resizeBitmap;
    }

    /**
     * Writes the bitmap as PNG to the icon path. The file name comes from the last upload URL,
     * which pairs the local file with that URL. Any I/O error is only printed.
     */
    private void save(Bitmap bitmap) {
        String newImgUrl = FileDirectory.getFileNameByURL(ConfigInfo
                .getTmpUrl());
        // A null name means no file could be derived from the URL, and then nothing is written.
        if (null != newImgUrl) {
            File imgFile = new File(ConfigInfo.getIconPath() + newImgUrl);
            try {
                // The file is created when missing; FileOutputStream then overwrites any existing
                // content.
                if (!imgFile.exists())
                    imgFile.createNewFile();
                FileOutputStream fos = new FileOutputStream(imgFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles the replies of the five picker activities by request code. Only the share request
     * also reacts to a cancelled result. After any successful reply, a bitmap still in mBm is
     * wrapped in bmCache for the upload preview.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUESTCODE_PICS) {
                ContentResolver resolver = getContentResolver();
                // The gallery returns the chosen image as a content Uri in the result intent's
                // data.
                Uri originalUri = data.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = managedQuery(originalUri, proj, null, null,
                        null);
                cursor.moveToFirst();

                int curSize = 0;
                try {
                    InputStream curPic = resolver
                            .openInputStream(originalUri);

                    // The size comes from available() on the first stream. That stream serves only
                    // this check, and the image is read from a second stream opened afterwards.
                    curSize = curPic.available();
                    LOG.LOG(4, LOGTAG,
                            "the upload img size is " + curSize);
                    // The limit is 2 * 1024 * 1024 = 2,097,152 bytes. Anything larger is refused
                    // with a toast and never decoded.
                    if (curSize > 2 * 1024 * 1024) {
                        Toast.makeText(activity,
                                "您上传的图片大于2M,请选择小图片上传", Toast.LENGTH_LONG).show();
                    } else {
                        // A fresh stream is needed because decoding must start from the first byte
                        // of the image.
                        InputStream nStream = resolver
                                .openInputStream(originalUri);
                        // The image is sampled down while decoding and then capped at 320 px wide,
                        // so a large photo is shrunk before it is uploaded and cached.
                        mBm = ImageUtil.sampleBitmap(nStream, 6);
                        mBm = bitmapUtil(mBm);
                        pDialog.setMessage("正在上传图片...");
                        // Skips showing the dialog while the activity is finishing, since the
                        // window that would host it is going away.
                        if (!isFinishing()) {
                            pDialog.show();
                        }
                        // The upload runs off the main thread and answers through the handler with
                        // UploadPic_Ok or UploadPic_Fail.
                        new UploadImgThread(mBm, handler).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == REQUESTCODE_CAMERA) {
                // Reads back the same fixed file that the camera intent was told to write to. That
                // file and the camera click handler below must keep the same path.
                Uri uri = Uri.fromFile(new File("/sdcard/test.jpg"));
                LOG.LOG(4, LOGTAG, "uri is " + uri);
                ContentResolver resolver = getContentResolver();

                int curSize = 0;
                try {
                    InputStream curPic = resolver.openInputStream(uri);

                    curSize = curPic.available();
                    LOG.LOG(4, LOGTAG,
                            "the upload img size is " + curSize);
                    // Same 2 MB limit and decode steps as for a gallery picture.
                    if (curSize > 2 * 1024 * 1024) {
                        Toast.makeText(activity,
                                "您上传的图片大于2M,请选择小图片上传", Toast.LENGTH_LONG).show();
                    } else {
                        InputStream nStream = resolver.openInputStream(uri);
                        mBm = ImageUtil.sampleBitmap(nStream, 6);
                        mBm = bitmapUtil(mBm);
                        pDialog.setMessage("正在上传图片...");
                        new UploadImgThread(mBm, handler).start();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } else if (requestCode == REQUESTCODE_AT) {
                // Each chosen nickname is appended to the text as "@name ", e.g. ["a", "b"] adds
                // "@a @b ". The length filter can still cut the added text at Feed_MAX_LENGTH.
                ArrayList<String> atContacts = data
                        .getStringArrayListExtra("WBContacts");
                if (atContacts != null && atContacts.size() > 0) {
                    StringBuffer sBuffer = new StringBuffer();
                    for (String nickName : atContacts) {
                        sBuffer.append("@").append(nickName).append(" ");
                    }
                    mEdit.append(sBuffer.toString());
                } else {
                    mEdit.append("");
                }
            } else if (requestCode == REQUESTCODE_SHARE) {
                // The selected accounts are kept as they are and passed to the next type 2, 3 or
                // 12 post.
                bindInfos = (ArrayList<AccountBindInfo>) data
                        .getSerializableExtra("AccountBindInfo");
            }
            // The upload thread reads mBm, and this soft reference lets the handler show the
            // preview without holding the bitmap strongly.
            if (mBm != null) {
                bmCache = new SoftReference<Bitmap>(mBm);
            }
        } else if (requestCode == REQUESTCODE_SHARE) {
            // 取消选择同步账号
            bindInfos = null;
        }
    }

    /**
     * Builds the screen for the requested type. The order matters: the type switch sets title and
     * Feed_MAX_LENGTH before the counter, the length filter and the header view use them. The
     * dialogs are created last, so onCreate must finish before any handler message or click
     * arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.uploadmessage);

        // When the login tag is 1, the user is sent to LoginActivity and this screen finishes.
        // finish() does not return early, so the rest of onCreate still runs.
        if (ConfigInfo.getTagLogin() == 1) {
            Toast.makeText(activity, "您还没有登录，不能查看这些信息",
                    Toast.LENGTH_LONG).show();
            Intent mIntent = new Intent();
            mIntent.setClass(activity, LoginActivity.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
            finish();
        }

        myWbFaceParse = new WB_Face_Parse(this);
        textNumLinearLayout = (LinearLayout) findViewById(R.id.textnumlinearlayout);
        // Touching the count area clears the whole text. Returning false leaves the touch
        // unconsumed for the layout's other handling.
        textNumLinearLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View view, MotionEvent event) {
                mEdit.setText("");
                return false;
            }
        });
        mTextNum = (TextView) findViewById(R.id.textcount);
        tmpImageView = (ImageView) findViewById(R.id.tmppic);

        picButton = (ImageButton) findViewById(R.id.pic);
        picButton.setOnClickListener(clickListener);
        faceButton = (ImageButton) findViewById(R.id.face);
        faceButton.setOnClickListener(clickListener);
        cameraButton = (ImageButton) findViewById(R.id.camera);
        cameraButton.setOnClickListener(clickListener);
        atButton = (ImageButton) findViewById(R.id.at);
        atButton.setOnClickListener(clickListener);
        shareButton = (ImageButton) findViewById(R.id.share);
        shareButton.setOnClickListener(clickListener);
        // Type 2 is used when the caller gives no type. A type without a case below keeps every
        // button and a null title.
        type = this.getIntent().getIntExtra("MessageType", 2);
        feedObjectId = this.getIntent().getStringExtra("feedObjectId");
        mEdit = (EditText) findViewById(R.id.edit);
        switch (type) {
            // 信息反馈，隐藏表情等按钮
            case 1:
                title = "信息反馈";
                picButton.setVisibility(View.GONE);
                faceButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                atButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                break;
            case 2:
                title = "发布动态";
                String ta = this.getIntent().getStringExtra("atTa");
                // A non-empty "atTa" extra starts a type-2 post with "@name ".
                if (null != ta && !ta.equals("")) {
                    mEdit.append("@" + ta + " ");
                }
                break;
            case 3:
                // 评论商品，隐藏相册和拍照按钮
                picButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);

                // The cursor goes after 《name》 so that typing continues after the product name.
                productId = this.getIntent().getStringExtra("ProductId");
                productName = this.getIntent().getStringExtra("ProductName");
                String message = "《" + productName + "》";
                mEdit.setText(message);
                title = "评论";
                mEdit.setSelection(message.length());
                break;
            case 4: // 修改昵称
            case 10:// 修改年龄
            case 11:// 修改邮箱
                picButton.setVisibility(View.GONE);
                faceButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                atButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                // Types 4, 10 and 11 share a single-line field with every attachment button
                // hidden, and differ only in title and limits.
                mEdit.setSingleLine();
                if (type == 4) {
                    title = "修改昵称";
                    Feed_MAX_LENGTH = 10;
                } else if (type == 10) {
                    title = "修改年龄";
                    // Only digits 0 to 9 are accepted, and the number input type brings up a
                    // numeric keyboard. With the limit of 2, ages range from 0 to 99.
                    mEdit.setKeyListener(new NumberKeyListener() {
                        @Override
                        protected char[] getAcceptedChars() {
                            char[] numberChars = {'1', '2', '3', '4', '5', '6',
                                    '7', '8', '9', '0',};
                            return numberChars;
                        }

                        @Override
                        public int getInputType() {
                            return InputType.TYPE_CLASS_NUMBER;
                        }
                    });
                    Feed_MAX_LENGTH = 2;
                    textNumLinearLayout.setVisibility(View.GONE);
                } else if (type == 11) {
                    title = "修改邮箱";
                    textNumLinearLayout.setVisibility(View.GONE);
                }
                break;
            case 5:
                picButton.setVisibility(View.GONE);
                faceButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                atButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);

                title = "修改真实姓名";
                mEdit.setSingleLine();
                Feed_MAX_LENGTH = 6;
                break;
            case 6:
                picButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                atButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);

                title = "修改签名";
                Feed_MAX_LENGTH = 30;
                break;
            case 7:
                atButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                title = "私信";
                break;
            case 8:
                picButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                title = "动态回复";
                feedInfo = (UserFeedInfo) this.getIntent().getSerializableExtra(
                        "UserfeedInfo");
                break;
            case 9:
                // Type 9 keeps only the face button among the attachments, and takes its target id
                // from "v8Id".
                picButton.setVisibility(View.GONE);
                cameraButton.setVisibility(View.GONE);
                atButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.GONE);
                title = "留言";
                liuyanV8Id = this.getIntent().getStringExtra("v8Id");
                break;
            case 12:
                title = "征集您的看法";
                break;
        }

        // A "Content" extra replaces any text prefilled by the switch above, for example the
        // 《name》 of type 3, and the cursor goes to its end.
        String initMSG = this.getIntent().getStringExtra("Content");
        if (initMSG != null) {
            mEdit.setText(initMSG);
            mEdit.setSelection(initMSG.length());
        }

        // Remaining characters shown at start. With a limit of 140 and 20 characters, it shows
        // 120. Text already longer than the limit shows 0.
        int editNum = mEdit.getText().toString().length();
        mTextNum.setText(String.valueOf(Feed_MAX_LENGTH > editNum ? Feed_MAX_LENGTH
                - editNum
                : 0));

        // The filter is installed after the initial text, so it cuts only later edits at
        // Feed_MAX_LENGTH.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Feed_MAX_LENGTH)});
        mEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Recomputes the remaining count after every change, using the same formula as the
                // initial label. Here <= is used, but equal lengths give 0 either way.
                int editNum = mEdit.getText().toString().length();
                editNum = editNum <= Feed_MAX_LENGTH ? Feed_MAX_LENGTH
                        - editNum : 0;
                mTextNum.setText(String.valueOf(editNum));
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        LinearLayout pressLayout = (LinearLayout) findViewById(R.id.head);
        // The header is built with the final title and the shared click listener. The confirm
        // button is then looked up inside the header view, and its clicks reach the quedingbutton
        // case below.
        HeadView mNameBar = new HeadView(activity, title, 3,
                clickListener);
        pressLayout.addView(mNameBar.getView());
        queDingButton = (ImageButton) mNameBar.getView().findViewById(
                R.id.quedingbutton);

        // One alert dialog is reused for every success message. Its text view alertText is filled
        // by the handler before each show.
        dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("提示");
        LayoutInflater inflater = LayoutInflater.from(this);
        View mView = inflater.inflate(R.layout.alert_dialog, null);
        alertText = (TextView) mView.findViewById(R.id.alertText);
        dialog.setView(mView);
        // Shared progress dialog. Each sending path sets its message and shows it, and the handler
        // closes it.
        pDialog = new ProgressDialog(this);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Single listener for the header confirm button and the four attachment buttons, dispatching
     * on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quedingbutton:
                    // Only type 2 may pass here with empty text, because a picture-only post is
                    // allowed. Every other type stops with a toast.
                    if (mEdit.getText().toString().equals("")
                            && type != 2) {
                        Toast.makeText(activity, "内容不能为空", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        String obj = mEdit.getText().toString();
                        if (obj != null) {
                            obj = obj.replaceAll("<", "《");
                            obj = obj.replaceAll(">", "》");
                        }
                        if (obj != null && !obj.equals("")
                                && obj.indexOf("http://") != -1)
                            obj = "<![CDATA[" + obj + "]]>";

                        switch (type) {
                            // 信息反馈
                            case 1:
                                // Text made only of whitespace is refused here, though it passed
                                // the empty check above.
                                if (!obj.trim().equals("")) {
                                    new FeedBackThread(obj, handler).start();
                                    pDialog.setMessage("正在发送...");
                                    pDialog.show();
                                } else {
                                    Toast.makeText(activity, "您输入的内容为空，请重新输入",
                                            Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 2:
                            case 3:
                                // Whitespace-only text is allowed only with an uploaded picture;
                                // the text is then replaced by a fixed share caption. Without a
                                // picture the post is refused, and break leaves the type switch.
                                if (obj == null || obj.equals("")
                                        || obj.trim().equals("")) {
                                    if (mPicUrl == null || mPicUrl.equals("")) {
                                        Toast.makeText(activity, "动态内容为空",
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    } else {
                                        obj = "#分享图片#";
                                    }
                                }
                                // The picture tag is appended even when it is empty, which adds
                                // nothing.
                                obj = obj + mPicUrl;
                                // Blocks a second post until the handler reports a result and
                                // re-enables the button.
                                queDingButton.setClickable(false);
                                // Type 3 sends action code "17" with the product id. Type 2 sends
                                // "14" without it. Both include the chosen sync accounts, which
                                // may be null.
                                if (type == 3) {
                                    mFBDtUtil = new WB_FabiaoDongtaiUtil(
                                            "17",
                                            obj,
                                            bindInfos,
                                            productId);
                                    pDialog.setMessage(getString(R.string.fabiaoshuping));
                                } else {
                                    mFBDtUtil = new WB_FabiaoDongtaiUtil(
                                            "14",
                                            obj,
                                            bindInfos);
                                    pDialog.setMessage(getString(R.string.fabudongtai));
                                }
                                pDialog.show();
                                new FaBuDongTaiThread(mFBDtUtil, handler)
                                        .start();
                                break;
                            case 4:// 修改昵称
                            case 10:// 修改年龄
                            case 11:// 修改邮箱
                                // These types send nothing themselves: the edited text goes back
                                // to the caller. Types 4, 10 and 11 all use the "V8Name" key, so
                                // the caller tells them apart by its own request.
                                Intent intent = new Intent();
                                intent.putExtra("V8Name", obj);
                                setResult(RESULT_OK, intent);
                                finish();
                                break;
                            case 5: // 修改真实姓名
                                Intent intent2 = new Intent();
                                intent2.putExtra("TrueName", obj);
                                setResult(RESULT_OK, intent2);
                                finish();
                                break;
                            case 6:// 修改签名
                                Intent intent3 = new Intent();
                                intent3.putExtra("Signature", obj);
                                setResult(RESULT_OK, intent3);
                                finish();
                                break;
                            case 7: // 私信
                                Intent noteIntent = new Intent();
                                noteIntent.putExtra("Message", obj);
                                setResult(RESULT_OK, noteIntent);
                                finish();
                                break;
                            case 8:// 动态回复
                                // The reply needs the feed passed in "UserfeedInfo". The array
                                // order is own id, text, feed id.
                                String esCode = MyWbInfo.getV8Id();
                                String userfeedId = feedInfo.getUserFeedId();
                                if (!obj.trim().equals("")) {
                                    String[] result = {esCode, obj,
                                            userfeedId};
                                    pDialog.setMessage(getString(R.string.dongtaihuifu));
                                    pDialog.show();
                                    new HuifuDongtaiThread(result, handler)
                                            .start();
                                } else {
                                    Toast
                                            .makeText(activity, "您输入的内容为空，请重新输入",
                                                    Toast.LENGTH_LONG).show();
                                }
                                break;
                            case 9:// 留言
                                // Type 9 is sent without a progress dialog, and its result returns
                                // as LiuYan_Ok or LiuYan_Fail.
                                mUtils = new TianjiaLiuyanUtil(liuyanV8Id,
                                        obj);
                                new LiuyanThread(mUtils, handler)
                                        .start();
                                break;
                            case 12:// 征集
                                // Same empty-text and picture rules as types 2 and 3, with action
                                // code "24" and feedObjectId as the target.
                                if (obj == null || obj.equals("")
                                        || obj.trim().equals("")) {
                                    if (mPicUrl == null || mPicUrl.equals("")) {
                                        Toast.makeText(activity, "征集内容为空",
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    } else {
                                        obj = "#分享图片#";
                                    }
                                }
                                obj = obj + mPicUrl;
                                queDingButton.setClickable(false);
                                if (type == 3) {
                                    mFBZJUtil = new Act_FabiaoZhengJiUtil(
                                            "24",
                                            obj,
                                            bindInfos,
                                            productId);
                                    pDialog.setMessage(getString(R.string.fabiaoshuping));
                                } else {
                                    mFBZJUtil = new Act_FabiaoZhengJiUtil(
                                            "24",
                                            obj,
                                            bindInfos,
                                            feedObjectId);
                                    pDialog.setMessage(getString(R.string.fabudongtai));
                                }
                                pDialog.show();
                                new FaBuZhengJiThread(mFBZJUtil, handler)
                                        .start();
                                break;
                        }
                    }
                    break;
                case R.id.face:
                    // Opens the face picker, which inserts into mEdit.
                    myWbFaceParse.initFaceWindow(mEdit, title);
                    break;
                case R.id.pic:
                    // Asks any app that can pick an image to return it; the reply comes back to
                    // onActivityResult under REQUESTCODE_PICS.
                    Intent photosIntent = new Intent();
                    photosIntent.setType("image/*");
                    photosIntent.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(photosIntent, REQUESTCODE_PICS);
                    break;
                case R.id.camera:
                    // The camera writes its photo to a fixed file, which the REQUESTCODE_CAMERA
                    // branch reads back by the same path.
                    Intent cameraIntent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            Uri.fromFile(new File("/sdcard/test.jpg")));
                    startActivityForResult(cameraIntent, REQUESTCODE_CAMERA);
                    break;
                case R.id.at:
                    // Opens the contact picker with "Feed" set to true; the chosen nicknames
                    // return as "WBContacts".
                    Intent atIntent = new Intent();
                    atIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    atIntent.putExtra("Feed", true);
                    atIntent.setClass(activity,
                            StartSessionActivity.class);
                    startActivityForResult(atIntent, REQUESTCODE_AT);
                    break;
                case R.id.share:
                    // Opens the account chooser; its "AccountBindInfo" reply, or a cancel, sets
                    // bindInfos.
                    Intent shareIntent = new Intent();
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    shareIntent.setClass(activity, Share2Activity.class);
                    startActivityForResult(shareIntent, REQUESTCODE_SHARE);
                    break;
            }
        }

    };

}
