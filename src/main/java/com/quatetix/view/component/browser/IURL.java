/*
 * Maps integer page codes to the relative request paths, top-bar titles and spinner positions of
 * in-app pages, and holds the query parameter names and spinner labels that go with them. Every
 * field is implicitly public static final, so the three maps are shared state filled once, when
 * the interface is initialised, by instance initializer blocks of anonymous HashMap subclasses.
 * The same code is the key in all three maps: WoDeWeiBa (1), for example, selects both a path in
 * URL_MAP and a title in TOP_TITLE_MAP. The codes are compile-time constants, so the maps can use
 * them above their declarations.
 */
package com.quatetix.view.component.browser;

import java.util.HashMap;

/**
 * No two int codes here share a value, but the values are not contiguous (32 to 49 are unused, for
 * example). A new code must take a free value, or it will overwrite another page's entries in the
 * maps.
 */
public interface IURL {
	/**
	 * 
	 * <p>
	 * Description: URL为HashMap类型。
	 */
	public HashMap<Integer, String> URL_MAP = new HashMap<Integer, String>() {
		 
		// The final reference cannot be reassigned, but the map itself stays an ordinary mutable
		// HashMap. The anonymous subclass declares serialVersionUID because HashMap is
		// Serializable.
		private static final long serialVersionUID = 1L;
	{
		// A code with no entry here, such as WoDeFenSiLieBiao (3), makes get return null. This is
		// the only path that starts with a baseUrl segment; the others start with a module
		// directory such as uc/ or product/.
		put(FansPhoneIntroduce, "baseUrl/pages/_teacher/uc/fansPhone.jsp?");
		// Every path ends in "?" or "&", so a caller can append "name=value" pairs without adding
		// a separator.
		put(EduInformationDetail, "uc/ProfessionNews!professionNewsDetail.action?");
		// TaDeWeiBa (12) maps to the same path, so here the two codes reach one action and differ
		// only by their entries in TOP_TITLE_MAP.
		put(WoDeWeiBa, "space/v8Info!queryV8Info.action?");
		put(WoDeShouCang, "product/Product!getCollectionMain.action?");
		put(WoDeShangPin, "product/MicroBarProcShow!getV8Goods.action?");
		put(ShangPinXiangXiYeMian, "product/productDetail!initProductContentPage.action?");
		// 我的微课中的赠送
		put(ZengSong, "product/Product!getGiveMain.action?");
		put(ChongZhi, "recharge/RechargeManage!rechargeSelectWay.action?");
		// 他的微吧
		put(TaDeWeiBa, "space/v8Info!queryV8Info.action?");
		// Shares the WoDeShangPin (6) path. Likewise TuiJianDao (54) and YaoQingHaoYou (70) below
		// share one path and one title.
		put(TaDeShangPin, "product/MicroBarProcShow!getV8Goods.action?");
		// QuanBuFenLei (19) reuses this action with isFree=C preset, while MianFei, ShouFei and
		// ReMai use initCategoryProduct with isFree set to Y, N and H.
		put(QuMai, "product/ProductCategory!productToBuy.action?");
		// 排行榜
		put(PaiHangBang, "product/ProductCategory!showRankList.action?");
		// 精品店
		put(JingPinDian, "square/V8Square!getGualityV8Main.action?");
		//账户信息
		put(ZhangHuXiangXiXinXi, "space/v8Info!queryAccountInfo.action?");
		// 商品分类
		// 全部分类
		put(QuanBuFenLei, "product/ProductCategory!productToBuy.action?isFree=C&");
		// 免费
		put(MianFei, "product/ProductCategory!initCategoryProduct.action?isFree=Y&");
		// 收费
		put(ShouFei, "product/ProductCategory!initCategoryProduct.action?isFree=N&");
		// 热卖
		put(ReMai, "product/ProductCategory!initCategoryProduct.action?isFree=H&");
		// 消费记录
		// 单本
		put(XiaoFeiJiLuDanBen, "product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=OP&");
		// 多本
		put(XiaoFeiJiLuDuoBen, "product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=RP&");
		// 总表
		put(XiaoFeiJiLuZongBiao, "product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=TL&");
		
		// 广场
		// 热点
		put(Square_HotPoint, "main2022/square/HotPoints!toHotPointsMainPage.action?");
		// 精品
		put(Square_JingPin, "main2022/square/CompetitiveProducts!toCompetitiveProductsMainPage.action?");
		// 名店
		put(Square_FamousShop, "main2022/square/FamousShops!toFamousShopsMainPage.action?");
		// 微吧好友
		put(Square_BarFriend, "main2022/square/BarFriends!toBarFriendsMainPage.action?");
		
		// 经验值
		put(Score_My, "main2022/space/v8Info!gotoMyLessionInfo.action?");
		// 什么是经验值
		put(Score_Introduce, "main2022/space/v8Info!gotoLessionInfo.action?");
		
		// 消费记录
		// 充值
		put(XiaoFeiJiLuChongZhi, "product/TransationRecord!showTranRecordMain.action?saleOrderRel.consistType=RR&");
	
		// 微信广场-资讯
		 put(XinWenLieBiao, "uc/NewsList!getNews.action?");
		//资讯详情
		put(XinWenXiangXi,"uc/NewsList!newsDetail.action?");
		// 邀请好友-分享
		// 微信广场界面的邀请好友
		put(TuiJianDao, "outlink/Outlink!toRecommend.action?");
		//老友动态加图章
		put(TianJiaGuanZhu_Bs,"square/LygSquare!toAddMainPage.action?");
		
		// 大擂台 围观
		put(YaoQingHaoYou, "outlink/Outlink!toRecommend.action?");
		//进入微吧广场
		put(ShangHuFenLeiLieBiao,"main2022/square/FamousShops!getShopsMain.action?");
		//进入精品广场的分类列表
		put(JinPinFenLeiLieBiao,"main2022/square/CompetitiveProducts!toCompCateProdMainpage.action?");
		//老师分类列表进入
		put(TeacherFenLeiLieBiao,"main2022/square/FamousShops!queryTeachers.action?");
		//最新课程
		put(LastNewCourse,"teacher/NewCourse!toNewCourseListPage.action?");
		//最新答疑
		put(LastNewWorkSpace,"main2022/square/FamousShops!queryNewTeachersMain.action?");
	}
};

	/**
	 * <p>
	 * Description: <code>iAppMessage.appMeassage</code>的参数编号
	 */
	// 我的微吧
	public final static int WoDeWeiBa = 1;
	// 账户详细信息
	public final static int ZhangHuXiangXiXinXi = 2;
	// 我的粉丝
	public final static int WoDeFenSiLieBiao = 3;
	// 我的关注
	public final static int WoDeGuanZhuLieBiao = 4;
	// 我的收藏
	public final static int WoDeShouCang = 5;
	// 我的商品
	public final static int WoDeShangPin = 6;
	// 商品详情
	public final static int ShangPinXiangXiYeMian = 7;
	// 评论
	public final static int PingLun = 8;
	// 评论列表
	public final static int PinLunLieBiao = 9;
	// 赠送
	public final static int ZengSong = 10;
	// 充值
	public final static int ChongZhi = 11;
	// TA的 他的微吧（具体页面）
	public final static int TaDeWeiBa = 12;
	// 收藏列表
	public final static int ShouCangLieBiao = 13;
	// TA的动态列表
	public final static int TaDeDongTaiLieBiao = 14;
	// TA的粉丝的列表
	public final static int TaDeFengSiLieBiao = 15;
	// TA的关注列表
	public final static int TaDeGuanZhuLieBiao = 16;
	// TA的商品
	public final static int TaDeShangPin = 17;
	// 排行榜
	public final static int PangHangShangPinLieBiao = 18;
	// 全部分类
	public final static int QuanBuFenLei = 19;
	// 免费
	public final static int MianFei = 20;
	// 收费
	public final static int ShouFei = 21;
	// 热卖
	public final static int ReMai = 22;
	// 消费记录
	// 单本
	public final static int XiaoFeiJiLuDanBen = 23;
	// 多本
	public final static int XiaoFeiJiLuDuoBen = 24;
	// 总表
	public final static int XiaoFeiJiLuZongBiao = 25;
	// 去买
	public final static int QuMai = 26;
	// 排行榜
	public final static int PaiHangBang = 27;
	// 精品店
	public final static int JingPinDian = 28;
	// 我的动态
	public final static int WoDeDongTai = 29;
	// 修改微信信息
	public final static int XiuGaiWeiBaXinXi = 30;
	// 看看下载
	public final static int CaKanXiaZai = 31;
	// 老友动态
	public final static int JiGou_LiuYan = 63;
	// 微信广场图章显示
	public final static int WeiBaGuangChang_GuanBi = 50;
	// 充值记录界面
	public final static int XiaoFeiJiLuChongZhi = 51;
	// 微信广场的咨询列表
	public final static int XinWenLieBiao = 52;
	// 微信广场咨询详细内容
	public final static int XinWenXiangXi = 53;
	// 微信广场>邀请好友（ 分享）
	public final static int TuiJianDao = 54;
	// 微信广场>图章的界面剪切版
	public final static int JIANQIEBAN = 55;
	// 立即创建的界面-外链手型
	public final static int WAILIANSHOUQUAN = 56;
	// 自己的私信查看我发出的私信（活跃好友）
	public final static int FaSixin = 57;
	// 他的微吧中的发私信
	public final static int AtTa = 58;
	// 我的微吧中的私信
	public final static int WoDeWeiBa_SiXin = 59;
	// 好友推荐,加图章
	public final static int TuiJianDaoDuanXin = 69;
	// 微信中的好友推荐，分享
	public final static int YaoQingHaoYou = 70;

	// 广场-热点
	public final static int Square_HotPoint = 71;
	// 广场-精品
	public final static int Square_JingPin = 72;
	// 广场-名店
	public final static int Square_FamousShop = 73;
	// 广场-微吧好友
	public final static int Square_BarFriend = 74;
	// 查看我的等级
	public final static int Score_My = 78;
	// 查看如何获得升级
	public final static int Score_Introduce = 79;

	// 打开另一个微吧的微信主页面
	public final static int WebBrowser = 68;

	/**
	 * Codes 57 through 62 have no entry in URL_MAP or TOP_TITLE_MAP, so lookups with them return
	 * null.
	 */
	public final static int WoDeWeiBa_QingQiuGuanZhu = 60;
	// 回复 @要回复的用户id
	public final static int WoDeWeiBa_HuiFu = 61;
	// @我的评论
	public final static int WoDeWeiBa_AtWo = 62;
	// 立即添加发布动态
	public final static int TianJiaGuanZhu_Bs = 65;
	// 搜索
	public final static int Search = 64;
	// 动态详情
	public final static int DongTaiXiangQing = 66;

	// 右上方旁包括url
	String URL_PARAM_CATEGORY = "productCategory.categoryID";
	// 跳入其他的主页的时候需要使用的参数
	String PARAM_HEAD_ICO = "headIco";
	String PARAM_V8_NAME = "v8Name";
	String PARAM_V8_ID = "v8Id";
	String PARAM_V8_TYPE = "v8Type";
	/**
	 * Holds the same three literals as MianFei_PaiHang, ShouFei_PaiHang and ReMai_PaiHang, in that
	 * order, but repeats them instead of referencing those constants, so a label edit must be made
	 * in both places. Positions 0, 1 and 2 are the values TOP_SPINNER_MAP gives MianFei, ShouFei
	 * and ReMai.
	 */
	String PaiHang_SPINNER[] = { "\u514d\u8d39", "\u6536\u8d39",
			"\u70ed\u5356" };
	String MianFei_PaiHang = "\u514d\u8d39";
	String ShouFei_PaiHang = "\u6536\u8d39";
	String ReMai_PaiHang = "\u70ed\u5356";
	String XiaoFeiJiLu_DanBen = "\u6d88\u8d39\u8bb0\u5f55-\u5355\u672c"; // 单本
	String XiaoFeiJiLu_DuoBen = "\u6d88\u8d39\u8bb0\u5f55-\u591a\u672c"; // 多本
	String XiaoFeiJiLu_ZongBiao = "\u6d88\u8d39\u8bb0\u5f55-\u603b\u8868"; // 总表
	String XiaoFeiJiLu_ChongZhi = "\u5145\u503c\u8bb0\u5f55"; // 充值记录
	/**
	 * Built from the four constants above, so its order fixes the indexes 0 to 3 that
	 * TOP_SPINNER_MAP stores for the XiaoFeiJiLu codes. Reordering it changes which label each
	 * code selects.
	 */
	String[] XiaoFeiJiLu_SPINNER = { XiaoFeiJiLu_DanBen, XiaoFeiJiLu_DuoBen,
			XiaoFeiJiLu_ZongBiao, XiaoFeiJiLu_ChongZhi };

	/**
	 * 
	 * <p>
	 * Description: 顶部Bar样式的，键值对别，这里记住的是商品分类的。
	 */
	HashMap<Integer, String> TOP_TITLE_MAP = new HashMap<Integer, String>() {

		// Like URL_MAP, this is a shared mutable map, and codes without an entry, such as
		// WoDeDongTai (29), return null from get.
		private static final long serialVersionUID = 1L;
	{
		put(EduInformationDetail, "\u6559\u80b2\u8d44\u8baf\u8be6\u60c5");
		put(QuMai, "\u53bb\u4e70");
		put(WoDeWeiBa, "\u6211\u7684\u5de5\u4f5c\u5ba4");
		put(ZhangHuXiangXiXinXi, "\u8d26\u6237\u8be6\u7ec6");
		put(WoDeShouCang, "\u5173\u6ce8\u5fae\u8bfe\u7a0b");
		put(WoDeShangPin, "\u6211\u7684\u5fae\u8bfe\u7a0b");
		put(ShangPinXiangXiYeMian, "");
		put(ZengSong, "");
		put(ChongZhi, "\u8d26\u6237\u5145\u503c");
		put(TaDeWeiBa, "TA\u7684");
		put(ShouCangLieBiao, "");
		put(TaDeShangPin, "TA\u7684\u5fae\u8bfe\u7a0b");
		put(PangHangShangPinLieBiao, "");
		put(QuanBuFenLei, "\u5168\u90e8\u5206\u7c7b");
		put(PaiHangBang, "\u6392\u884c\u699c");
		put(JingPinDian, "\u7cbe\u54c1\u5e97");
		// 微信广场
		put(XinWenLieBiao, "\u65b0\u95fb");
		// 微信广场新闻资讯详细内容
		put(XinWenXiangXi, "\u65b0\u95fb\u8be6\u7ec6");
		// 邀请好友
		put(TuiJianDao, "\u5206\u4eab");
		// 好友推荐的时候的title也是分享
		put(YaoQingHaoYou, "\u5206\u4eab");
		// The four square codes 71 to 74 share one title string, so only their URL_MAP paths tell
		// them apart.
		put(Square_HotPoint, "\u5e7f\u573a");
		put(Square_JingPin, "\u5e7f\u573a");
		put(Square_FamousShop, "\u5e7f\u573a");
		put(Square_BarFriend, "\u5e7f\u573a");
		put(Score_My, "\u6211\u7684\u7ecf\u9a8c\u503c");
		put(Score_Introduce, "\u7528\u6237\u79ef\u5206\u7ba1\u7406");
		// WoDeCourse (98) and TaDeCourse (99) have titles but no URL_MAP entry, and their title
		// strings equal those of WoDeShangPin and TaDeShangPin.
		put(WoDeCourse, "\u6211\u7684\u5fae\u8bfe\u7a0b");
		put(TaDeCourse, "TA\u7684\u5fae\u8bfe\u7a0b");
		
	}
};
	/**
	 * 
	 * <p>
	 * Description: PaiHang_SPINNER，XiaoFeiJiLu_SPINNER的键值对别，即：免费、收费、热卖；单本、多本、总表、充值记录。
	 */
	HashMap<Integer, Integer> TOP_SPINNER_MAP = new HashMap<Integer, Integer>() {

		// Values are positions in either PaiHang_SPINNER or XiaoFeiJiLu_SPINNER, so index 0 means
		// PaiHang_SPINNER[0] for MianFei but XiaoFeiJiLu_SPINNER[0] for XiaoFeiJiLuDanBen. The
		// reader must choose the array from the code.
		private static final long serialVersionUID = 1L;
	{
		put(MianFei, 0);
		put(ShouFei, 1);
		put(ReMai, 2);
		put(XiaoFeiJiLuDanBen, 0);
		put(XiaoFeiJiLuDuoBen, 1);
		put(XiaoFeiJiLuZongBiao, 2);
		// For example, XiaoFeiJiLuChongZhi (51) maps to 3, which is XiaoFeiJiLu_ChongZhi, the last
		// of the four labels. In URL_MAP the four record codes differ only by
		// saleOrderRel.consistType: OP, RP, TL or RR.
		put(XiaoFeiJiLuChongZhi, 3);

	}
};
	
	//Rd360教育资讯
	public final static int FansPhoneIntroduce=97;
	public final static int EduInformationDetail=96;
	//my微课
	public final static int TaDeCourse=99;
	public final static int WoDeCourse=98;
	
	//新版精品
	public final static int JinPinFenLeiLieBiao=76;
	/**
	 * ShangHuFenLeiLieBiao (75), JinPinFenLeiLieBiao (76), codes 81 to 83 and FansPhoneIntroduce
	 * (97) have URL_MAP paths but no TOP_TITLE_MAP entry.
	 */
	public final static int ShangHuFenLeiLieBiao=75;
	
	public final static int TeacherFenLeiLieBiao=81;
	public final static int LastNewCourse=82;
	public final static int LastNewWorkSpace =83;
	
}
