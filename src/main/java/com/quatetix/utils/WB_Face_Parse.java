/*
 * Renders smiley codes in text as inline images and provides a popup picker that inserts them into
 * an EditText. The constructor loads the smiley texts from a string-array resource and pairs them
 * by index with DEFAULT_SMILEY_RES_IDS into a map. It also compiles one alternation pattern from
 * the same texts; addSmileySpans then finds each match and covers it with an ImageSpan of the
 * mapped drawable. init must run before getInstance, which otherwise returns null. initFaceWindow
 * shows the larger faceImage drawables in a grid and, on a pick, appends the matching faceName
 * code and re-runs addSmileySpans on the whole field.
 */
package com.quatetix.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dorlador.edu.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情管理类
 * 
 */
public class WB_Face_Parse {

    /** 表型图片ID数组 **/
    public final static int[] DEFAULT_SMILEY_RES_IDS = { Smileys.getSmileyResource(Smileys.bizui),
            Smileys.getSmileyResource(Smileys.ciya), Smileys.getSmileyResource(Smileys.daxiao),
            Smileys.getSmileyResource(Smileys.daying), Smileys.getSmileyResource(Smileys.deyi),
            Smileys.getSmileyResource(Smileys.duiyan), Smileys.getSmileyResource(Smileys.gaoguai),
            Smileys.getSmileyResource(Smileys.hanxiao), Smileys.getSmileyResource(Smileys.huaixiao),
            Smileys.getSmileyResource(Smileys.huaiyi), Smileys.getSmileyResource(Smileys.jingya),
            Smileys.getSmileyResource(Smileys.keai), Smileys.getSmileyResource(Smileys.kelian),
            Smileys.getSmileyResource(Smileys.manyi), Smileys.getSmileyResource(Smileys.mingbai),
            Smileys.getSmileyResource(Smileys.nanguo), Smileys.getSmileyResource(Smileys.qiouda),
            Smileys.getSmileyResource(Smileys.shuai), Smileys.getSmileyResource(Smileys.shuang),
            Smileys.getSmileyResource(Smileys.tiaopi), Smileys.getSmileyResource(Smileys.tushetou),
            Smileys.getSmileyResource(Smileys.weixiao), Smileys.getSmileyResource(Smileys.xian),
            Smileys.getSmileyResource(Smileys.xiao), Smileys.getSmileyResource(Smileys.yun),
            Smileys.getSmileyResource(Smileys.zayan) };

    /** 表型资源ID数组 **/
    public static final int DEFAULT_SMILEY_TEXTS = R.array.default_smiley_texts;

    /** R.array.default_smiley_names资源数组 **/
    public static final int DEFAULT_SMILEY_NAMES = R.array.default_smiley_names;

    /**
     * Used for resources and for building each ImageSpan and the popup views.
     */
    private final Context mContext;
    /**
     * Set only by init; each init call replaces the previous instance.
     */
    private static WB_Face_Parse sInstance;
    /**
     * One alternation over all smiley texts, built after mSmileyTexts is loaded.
     */
    private final Pattern mPattern;
    /**
     * Maps each smiley text to its small drawable. Every text the pattern can match is a key, so
     * the lookup in addSmileySpans finds a value.
     */
    private final HashMap<String, Integer> mSmileyToRes;
    /**
     * Its order must match DEFAULT_SMILEY_RES_IDS, since position i in both arrays forms one pair.
     */
    private final String[] mSmileyTexts;

    /**
     * Rebuilt on each initFaceWindow call and read by its click listener by grid position.
     */
    ArrayList<HashMap<String, Object>> list;
    /**
     * Codes appended to the EditText, paired by index with faceImage. A code becomes an image only
     * if it is also among the resource smiley texts.
     */
    String[] faceName = { "/bz", "/cy", "/dx", "/dg", "/dy", "/dn", "/gg", "/ho", "/hx", "/hy", "/jy", "/ka", "/kl",
            "/my", "/mb", "/ng", "/qd", "/si", "/sg", "/tp", "/ts", "/wx", "/xn", "/xo", "/yn", "/zy" };
    /**
     * Larger drawables shown in the picker grid, one for each faceName entry, in the same order.
     */
    int[] faceImage = { R.drawable.wb_face_bizui_da, R.drawable.wb_face_ciya_da, R.drawable.wb_face_daxiao_da,
            R.drawable.wb_face_daying_da, R.drawable.wb_face_deyi_da, R.drawable.wb_face_duiyan_da,
            R.drawable.wb_face_gaoguai_da, R.drawable.wb_face_hanxiao_da, R.drawable.wb_face_huaixiao_da,
            R.drawable.wb_face_huaiyi_da, R.drawable.wb_face_jingya_da, R.drawable.wb_face_keai_da,
            R.drawable.wb_face_kelian_da, R.drawable.wb_face_manyi_da, R.drawable.wb_face_mingbai_da,
            R.drawable.wb_face_nanguo_da, R.drawable.wb_face_qiouda_da, R.drawable.wb_face_shuai_da,
            R.drawable.wb_face_shuang_da, R.drawable.wb_face_tiaopi_da, R.drawable.wb_face_tushetou_da,
            R.drawable.wb_face_weixiao_da, R.drawable.wb_face_xian_da, R.drawable.wb_face_xiao_da,
            R.drawable.wb_face_yun_da, R.drawable.wb_face_zayan_da };

    /** 构造方法 **/
    public WB_Face_Parse(Context context) {
        mContext = context;
        // The texts must load first, because buildSmileyToRes and buildPattern both read
        // mSmileyTexts.
        mSmileyTexts = mContext.getResources().getStringArray(DEFAULT_SMILEY_TEXTS);
        mSmileyToRes = buildSmileyToRes();
        mPattern = buildPattern();
    }

    /** 创建表情符数据 **/
    private Pattern buildPattern() {
        // Produces (t1|t2|…) with each text quoted, so "/bz" and "/cy" give (\Q/bz\E|\Q/cy\E). The
        // regex tries alternatives left to right, so when one text is a prefix of another, the one
        // listed first wins.
        StringBuilder patternString = new StringBuilder(mSmileyTexts.length * 3);

        patternString.append('(');
        for (String s : mSmileyTexts) {
            patternString.append(Pattern.quote(s));
            patternString.append('|');
        }
        // Swaps the trailing '|' left by the loop for the closing parenthesis.
        patternString.replace(patternString.length() - 1, patternString.length(), ")");

        return Pattern.compile(patternString.toString());
    }

    /** 创建表情符与表情图片索引捆绑数据 **/
    private HashMap<String, Integer> buildSmileyToRes() {
        // Throws on a length mismatch because pairing is by index, and unequal arrays would leave
        // texts or images unpaired.
        if (DEFAULT_SMILEY_RES_IDS.length != mSmileyTexts.length) {
            throw new IllegalStateException("Smiley resource ID/text mismatch");
        }

        HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(mSmileyTexts.length);
        for (int i = 0; i < mSmileyTexts.length; i++) {
            // A repeated text keeps the drawable of its last position.
            smileyToRes.put(mSmileyTexts[i], DEFAULT_SMILEY_RES_IDS[i]);
        }

        return smileyToRes;
    }

    /** 获得实例 **/
    public static WB_Face_Parse getInstance() {
        // Null until init has run.
        return sInstance;
    }

    public static void init(Context context) {
        sInstance = new WB_Face_Parse(context);

    }

    /**
     * 给CharSequence设置表情
     * 
     * @param text
     *            要设置表情的CharSequence 返回设置后的对象
     * 
     */
    public CharSequence addSmileySpans(CharSequence text) {

        // Null gives an empty string rather than null, so the result can go straight to setText.
        if (text == null) {
            return "";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            // The matched text is always a map key, because the pattern and the map come from the
            // same texts.
            int resId = mSmileyToRes.get(matcher.group());
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of a smiley out of its image
            // span.
            builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    /**
     * 给CharSequence设置表情
     * 
     * @param text
     *            要设置表情的CharSequence 返回设置后的对象
     * 
     */
    public CharSequence addSmileySpans(CharSequence text, int size) {

        if (text == null) {
            return "";
        }
        // Cuts to the first size characters before matching, so a code split by the cut stays
        // plain text. size must not be negative, or subSequence throws.
        if (text.length() > size) {
            text = text.subSequence(0, size);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {
            int resId = mSmileyToRes.get(matcher.group());
            builder.setSpan(new ImageSpan(mContext, resId), matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }

    public void initFaceWindow(final EditText editText, String titleStr) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.wb_face, null);
        // Full-screen popup, made focusable so it receives keys such as Back.
        final PopupWindow mPopupWindow = new PopupWindow(layout, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.showAtLocation(editText.getRootView(), Gravity.CENTER, 0, 0);
        // A transparent background drawable, applied to the already shown window by the update()
        // call that follows.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.update();

        ImageButton backButton = (ImageButton) layout.findViewById(R.id.backbutton);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(titleStr);

        // Built from the parallel arrays, one entry per face holding its drawable and its code.
        list = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < faceName.length; i++) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("FaceImage", faceImage[i]);
            item.put("FaceName", faceName[i]);
            list.add(item);

        }

        // Only FaceImage is bound to a view; FaceName stays in the map for the click handler.
        SimpleAdapter gridAdapter = new SimpleAdapter(mContext, list, R.layout.wb_face_gridview,
                new String[] { "FaceImage" }, new int[] { R.id.face_image });
        GridView gridView = (GridView) layout.findViewById(R.id.face_gridvew);
        gridView.setAdapter(gridAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position equals the index into list, so the code matches the tapped
                // image.
                String str = list.get(position).get("FaceName").toString();
                editText.append(str);
                // Re-runs addSmileySpans over the full text so the newly appended code becomes an
                // image, then moves the caret to the end.
                editText.setText(addSmileySpans(editText.getText()));
                editText.requestFocus();
                editText.setSelection(editText.getText().toString().length());
                mPopupWindow.dismiss();
            }
        });

        // 返回键关闭表情窗口
        gridView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Returns true for every key, so the grid consumes all key events; Back also
                // dismisses the popup.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        if (mPopupWindow != null && mPopupWindow.isShowing()) {
                            mPopupWindow.dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

    }

    /**
	 * 表情 表情图片资源和名称枚举
	 * 
	 * 
	 */
    static class Smileys {
        /**
         * Small drawables indexed by the constants below; each constant's value is its position in
         * this array.
         */
        private static final int[] sIconIds = { R.drawable.wb_face_bizui, R.drawable.wb_face_ciya,
                R.drawable.wb_face_daxiao, R.drawable.wb_face_daying, R.drawable.wb_face_deyi,
                R.drawable.wb_face_duiyan, R.drawable.wb_face_gaoguai, R.drawable.wb_face_hanxiao,
                R.drawable.wb_face_huaixiao, R.drawable.wb_face_huaiyi, R.drawable.wb_face_jingya,
                R.drawable.wb_face_keai, R.drawable.wb_face_kelian, R.drawable.wb_face_manyi,
                R.drawable.wb_face_mingbai, R.drawable.wb_face_nanguo, R.drawable.wb_face_qiouda,
                R.drawable.wb_face_shuai, R.drawable.wb_face_shuang, R.drawable.wb_face_tiaopi,
                R.drawable.wb_face_tushetou, R.drawable.wb_face_weixiao, R.drawable.wb_face_xian,
                R.drawable.wb_face_xiao, R.drawable.wb_face_yun, R.drawable.wb_face_zayan };

        public static int bizui = 0;
        public static int ciya = 1;
        public static int daxiao = 2;
        public static int daying = 3;
        public static int deyi = 4;
        public static int duiyan = 5;
        public static int gaoguai = 6;
        public static int hanxiao = 7;
        public static int huaixiao = 8;
        public static int huaiyi = 9;
        public static int jingya = 10;
        public static int keai = 11;
        public static int kelian = 12;
        public static int manyi = 13;
        public static int mingbai = 14;
        public static int nanguo = 15;
        public static int qiouda = 16;
        public static int shuai = 17;
        public static int shuang = 18;
        public static int tiaopi = 19;
        public static int tushetou = 20;
        public static int weixiao = 21;
        public static int xian = 22;
        public static int xiao = 23;
        public static int yun = 24;
        public static int zayan = 25;

        /**
         * An index outside 0–25 throws ArrayIndexOutOfBoundsException.
         */
        public static int getSmileyResource(int which) {
            return sIconIds[which];
        }
    }

}
