/*
 * Central table of bottom-bar button ids and their drawables. The int constants serve both as
 * ImageButton view ids and as UI_MAP keys. AbstractBottomView looks each id up to choose the
 * button background and uses 0 when an id has no entry.
 */
package com.quatetix.view.component.bottom;

import com.dorlador.edu.R;

import java.util.HashMap;

public interface IButtomButtonId {

	//维吧模块
	public final static  int ShouYeId 				= 10;
	/**
	 * Ids run consecutively from 10 to 36 and must stay distinct, because they are both UI_MAP
	 * keys and the view ids the click listener receives.
	 */
	public final static  int WoDeWeiBaId 			= 11;
	public final static  int QuKanId 				= 12;
	public final static  int XinXiZhongXinId 		= 13;
	public final static  int GengDuoId 				= 14;
	/**
	 * Neither this id nor PingLunId nor ZengSongId has a UI_MAP entry, so a button built from them
	 * gets background resource 0 and no drawable.
	 */
	public final static  int GouMaiId 				= 15;
	public final static  int WeiBaGuangChangId 		= 16;
	public final static  int SiXinId 				= 17;
	public final static  int WeiBaShangPinId 		= 18;
	/**
	 * This id and GuanZhuId map to the same drawable, so their buttons look alike but keep
	 * different view ids.
	 */
	public final static  int GuanZhuTaOrQuXiaoId 	= 19;
	public final static  int QuMaiId 				= 20;//取卖 	
	public final static  int WoYaoFaBuId 			= 21;
	public final static  int GuanZhuId 				= 22;
	public final static  int FenLeiId 				= 23;
	public final static  int TaDeShangPinId 		= 24;
	public final static  int ChongZhiJiLuId 		= 25;
	public final static  int JingPinDianId 			= 26;//精品店
	public final static  int PaiHangId 				= 27;
	public final static  int WoDeShangPinId 		= 28;
	public final static  int XiaoFeiJiLuId 			= 29;
	public final static  int ChongZhiId 			= 30;
	public final static  int PingLunId 				= 31;
	public final static  int ZengSongId 			= 32;
	public final static  int LiuYanId 				= 33;
	public final static  int WoDeWeiBaPressId =34;
	public final static  int WeiBaGuangChangPressId =35;
	public final static  int GengDuoPressId =36;
	
	/**
	 * An anonymous HashMap subclass filled in its instance initializer; as an interface field it
	 * is implicitly public static final, yet its entries can still be changed at runtime.
	 */
	HashMap<Integer, Integer> UI_MAP = new HashMap<Integer, Integer>() {
		// Declared because HashMap is Serializable and this anonymous subclass would otherwise get
		// a generated id.
		private static final long serialVersionUID = 1L;
		{
			//底部菜单用
			//recommendNav
			put(10010, R.drawable.menu_recommend_selector);
			// Keys 10010 to 10013 hold selector drawables and 10014 to 10017 the matching _xz
			// ones; a bar swaps one key to change a single button, as RecommendBottom puts 10014
			// first.
			put(10011, R.drawable.menu_study_selector);
			put(10012, R.drawable.menu_mine_selector);
			put(10013, R.drawable.menu_stillmore_selector);
			
			//recommendPressNav
			put(10014, R.drawable.menu_recommend_xz);
			put(10015, R.drawable.menu_study_xz);
			put(10016, R.drawable.menu_mine_xz);
			put(10017, R.drawable.menu_stillmore_xz);
						
			//维吧
			
			
			//底部菜单用
			//shouye
			put(ShouYeId, R.drawable.menu_shouye_selector);
			//wodeweiba
			put(WoDeWeiBaId, R.drawable.menu_wodeweiba_selector);
			//qukan
			put(QuKanId, R.drawable.menu_qukan_selector);
			//xinxizhongxin
			put(XinXiZhongXinId, R.drawable.menu_xinxizhongxin_selector);
			//gengduo
			put(GengDuoId, R.drawable.menu_gengduo_selector);
			//weibaguangchang
			put(WeiBaGuangChangId, R.drawable.menu_weibaguangchang_selector);
			//sixin
			put(SiXinId, R.drawable.menu_sixin_selector);
			//weibashangpin
			put(WeiBaShangPinId, R.drawable.menu_weibashangpin);
			//guanzhutaorquxiao
			put(GuanZhuTaOrQuXiaoId, R.drawable.menu_guanzhu_selector);
			//qumai
			put(QuMaiId, R.drawable.menu_qumai_selector);
			//woyaofabu
			put(WoYaoFaBuId, R.drawable.menu_woyaofabu_selector);
			//guanzhu
			put(GuanZhuId, R.drawable.menu_guanzhu_selector);
			//fenlei
			put(FenLeiId, R.drawable.menu_fenlei_selector);
			//tadeshangpin
			put(TaDeShangPinId, R.drawable.menu_tadeshangpin_selector);
			//chongzhijilu
			put(ChongZhiJiLuId, R.drawable.menu_chongzhijilu_selector);
			//jingpindian
			put(JingPinDianId, R.drawable.menu_jingpindian_selector);
			//paihang
			put(PaiHangId, R.drawable.menu_paihang_selector);
			//wodeshangping
			put(WoDeShangPinId, R.drawable.menu_wodeshangping_selector);
			//xiaofeijilu
			put(XiaoFeiJiLuId, R.drawable.menu_xiaofeijilu_selector);
			//chongzhi
			put(ChongZhiId, R.drawable.menu_chongzhi_selector);
			//liuyan
			put(LiuYanId, R.drawable.menu_liuyan_selector);
			//wodeweibaxz
			put(WoDeWeiBaPressId, R.drawable.menu_wodeweiba_xz);
			//weibaguangchangxz
			put(WeiBaGuangChangPressId, R.drawable.menu_weibaguangchang_xz);
			//gengduoxz
			put(GengDuoPressId, R.drawable.menu_gengduo_xz);
		}
	};
}
