/*
 * Turns a feed's raw content string into a FeedContentInfoNew, choosing which fields to fill from
 * the feed type code. Simple tags such as <attachement> are cut out with indexOf and substring,
 * not an XML parser. Inline markup of the form [AT,...]name[/AT] and [GD,...]name[/GD] is read
 * into AtV8Infos and GoodsInfo lists by regex, and parse and parse2 rewrite that markup into
 * display text. getFeedContentInfo is the only public entry point, and every helper is static and
 * keeps no state between calls.
 */
package com.quatetix.FileUtils.weiba;

import com.quatetix.info.AtV8Infos;
import com.quatetix.info.GoodsInfo;
import com.quatetix.info.weiba.FeedContentInfoNew;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedContentInfoUtil_New
{
	private static final String LOGTAG = "FeedContentInfoUtil_New";
	private static final String DynamicType = "dynamicType";
	private static final String HeadPic="headPic";//封面
	private static final String GoodsQueue = "goodsQueue";
	private static final String Attachement = "attachement";
	private static final String U= "U";//视频
	private static final String M= "M";//音频
	private static final String F= "F";//图片
	private static final String UpV8Id = "upV8Id";
	private static final String UpFeedId = "upFeedId";
	private static final String UpMessage = "upMessage";//动态内容，回复内容，我朋友说
	private static final String UpNickName = "upNickName";
	/***
	 * 获取动态中 &lt;content&gt; 之前的内容
	 * @param content
	 * @return 没有 &lt;content&gt; 时返回 null
	 */
	private static String getContent(String content)
	{
		// A null content throws inside the try and is caught, so that case also yields null.
		String feedcontent = null;
		try
		{
			// Only the first <content> counts; for "hi[AT,1,U]Bo[/AT]<content>x" the result is
			// "hi[AT,1,U]Bo[/AT]".
			int cStartPoint = content.indexOf("<content>");
			if (cStartPoint != -1)
			{
				feedcontent = content.substring(0,
						cStartPoint);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return feedcontent;
	}
	public static FeedContentInfoNew getFeedContentInfo(String type,String content)
	{
		FeedContentInfoNew info = new FeedContentInfoNew();
		// dynamicType is filled for every type code, including codes no branch below handles.
		String dyType = getInfoByTag(content, DynamicType);
		info.setDynamicType(dyType);
		
		String con;
		String co = getContent(content);
		// With no <content> tag, con becomes a single space, so the branches below work on " " and
		// never on null.
		if(co==null)
		{
			con=" ";
		}else
		{
			// outGoodsInfos comes only from the text before <content>, while goodsInfos below
			// comes from the goodsQueue tag.
			ArrayList<GoodsInfo> goodsInfos = getGoodsQueue(co);
			info.setOutGoodsInfos(goodsInfos);
			
			con = co;
		}
		if (type.equals("14") || type.equals("24"))
		{// 作品
			// getInfoByTag returns "" rather than null when the tag is absent, so length and
			// startsWith here are called on a string.
			String attachement = getInfoByTag(content, Attachement);
			int end = attachement.length();
			// Drops the 3-character "[F]" prefix and the 4-character closing tag: "[F]pic.jpg[/F]"
			// has length 14, end becomes 10, and substring(3, 10) is "pic.jpg".
			if (attachement.startsWith("[" + F + "]"))
			{
				end = end - 4;
				info.setFeedPic(attachement.substring(3, end));
			} else if (attachement.startsWith("[" + M + "]"))
			{
				end = end - 4;
				info.setFeedMusic(attachement.substring(3, end));
			} else if (attachement.startsWith("[" + U + "]"))
			{
				end = end - 4;
				info.setFeedVideo(attachement.substring(3, end));
			}
			if (con == null || con.equals(""))
			{
				info.setContent("");
			} else
			{
				// Mentions are read from the markup before parse turns it into plain "@name "
				// text.
				ArrayList<AtV8Infos> atInfos = getAtV8Infos(con);
				info.setAtV8Infos(atInfos);

				String feedContent = parse(con);
				info.setContent(feedContent);
			}
			
			ArrayList<GoodsInfo> goodsInfos = getGoodsQueue(getInfoByTag(content,
					GoodsQueue));
			info.setGoodsInfos(goodsInfos);
		
			
		} else if(type.equals("15"))
		{
			// For type 15 the content is stored as is, without parse.
			info.setContent(con);
			String headPic = getInfoByTag(content, HeadPic);
			// headPic is set only when the tag exists and is not empty.
			if(headPic!=null && !headPic.equals(""))
			{
				info.setHeadPic(headPic);
			}
			
		}else if(type.equals("16"))//我们说
		{
			info.setContent(con);
		}else if(type.equals("17"))//美物推荐，无标准
		{
			ArrayList<GoodsInfo> goodsInfos = getGoodsQueue(getInfoByTag(content,
					GoodsQueue));
			info.setGoodsInfos(goodsInfos);
			String feedContent = parse(con);
			// parse2 then reduces any [CM,...]text[/CM] left in the text to its inner text.
			String feedContent2= parse2(feedContent);
			info.setContent(feedContent2);
			ArrayList<AtV8Infos> atInfos = getAtV8Infos(con);
			info.setAtV8Infos(atInfos);
			
		}else if(type.equals("21"))//朋友说
		{
			// For type 21 the upMessage text is parsed in the same way as content, and its
			// mentions are stored first.
			String UpMessage1 = getInfoByTag(content, UpMessage);
			if(UpMessage1 ==null||UpMessage1.equals(""))
			{
				info.setUpMessage("");
			}
			else
			{
				ArrayList<AtV8Infos> atInfos = getAtV8Infos(UpMessage1);
				info.setAtV8Infos(atInfos);
				
				String feedContent1 = parse(UpMessage1);
				String feedContent2 = parse2(feedContent1);
				info.setUpMessage(feedContent2);
				
			}
			String UpN = getInfoByTag(content, UpNickName);
			if(UpN!=null && !UpN.equals(""))
			{
				info.setUpNickName(UpN);
			}
			String UpV8 = getInfoByTag(content, UpV8Id);
			if(UpV8!=null && !UpV8.equals(""))
			{
				info.setUpV8Id(UpV8);
			}
			String UpFeed = getInfoByTag(content, UpFeedId);
			if(UpFeed!=null && !UpFeed.equals(""))
			{
				info.setUpFeedId(UpFeed);
			}
			if (con == null || con.equals(""))
			{
				
			} else
			{
				// Mentions found in content come first, then those already stored from upMessage
				// are appended, so the final list holds both.
				ArrayList<AtV8Infos> atInfos = getAtV8Infos(con);
				ArrayList<AtV8Infos> atInfosA = info.getAtV8Infos();
				if(atInfosA!=null)
				{
					if(atInfosA.size()!=0)
					{
						for(AtV8Infos at:atInfosA)
						{
							atInfos.add(at);
						}
					}
				}
				info.setAtV8Infos(atInfos);

				String feedContent = parse(con);
				info.setContent(feedContent);
			}
			String attachement = getInfoByTag(content, Attachement);
			int end = attachement.length();
			if (attachement.startsWith("[" + F + "]"))
			{
				end = end - 4;
				info.setFeedPic(attachement.substring(3, end));
			} else if (attachement.startsWith("[" + M + "]"))
			{
				end = end - 4;
				info.setFeedMusic(attachement.substring(3, end));
			} else if (attachement.startsWith("[" + U + "]"))
			{
				end = end - 4;
				info.setFeedVideo(attachement.substring(3, end));
			}
			ArrayList<GoodsInfo> goodsInfos = getGoodsQueue(getInfoByTag(content,
					GoodsQueue));
			info.setGoodsInfos(goodsInfos);
		}else if(type.equals("18")||type.equals("19")||type.equals("20")||
				type.equals("22")||type.equals("23"))
		{
			// These codes get parsed content and the goodsQueue list; codes not handled by any
			// branch get only dynamicType and, if <content> was present, outGoodsInfos.
			String feedContent = parse(con);
			info.setContent(feedContent);
			
			ArrayList<GoodsInfo> goodsInfos = getGoodsQueue(getInfoByTag(content,
					GoodsQueue));
			info.setGoodsInfos(goodsInfos);
		}
		return info;
	}

	private static String getInfoByTag(String feedlistInfos, String info)
	{
		// For "headPic" this searches between "<headPic>" and "</headPic>".
		String start = "<" + info + ">";
		String end = "</" + info + ">";
		return getInfoByTags(feedlistInfos, start, end);
	}

	private static String getInfoByTags(String feedlistInfos, String info,
			String info2)
	{
		String result = "";
		try
		{
			// Uses the first occurrence of each tag; if the end tag comes before the start tag,
			// substring throws and the catch leaves the result "".
			int start = feedlistInfos.indexOf(info);
			int end = feedlistInfos.indexOf(info2);
			if (start != -1 && end != -1)
			{
				result = feedlistInfos.substring(start + info.length(), end);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	// 解析@
	private static String parse(String feedcontent)
	{
		// Group 1 is the two-letter tag, group 2 the id, group 3 an optional type code, group 4
		// any further field, and group 5 the text between the opening bracket and the closing tag.
		String patternStr = "\\[([A,T,G,D]{2}),(.*?)," + "*([U,C,S,M,O,R,P,N,A]{0,2})"
				+ ",*(.*?)\\](.*?)\\[/[A,T,G,D]{2}\\]";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(feedcontent);
		StringBuffer stringBuffer = new StringBuffer();
		while (matcher.find())
		{
			String start;
			String end;
			// indexOf(...) == 1 checks that the tag name comes right after the opening '['. For
			// example "[AT,42,U]Tom[/AT]" becomes "@Tom " and "[GD,9,PN]Cup[/GD]" becomes "《Cup》".
			if (matcher.group().indexOf("AT") == 1)
			{
				start = "@";
				end = " ";
			} else if (matcher.group().indexOf("GD") == 1)
			{
				start = "《";
				end = "》";
			} else if (matcher.group().indexOf("CM") == 1)
			{
				start = "";
				end = "";
			} else
			{
				// Skipping appendReplacement leaves that match as it was; the next append or
				// appendTail copies it through.
				continue;
			}
			// quoteReplacement keeps a '$' or '\' in the name from being read as a group
			// reference.
			matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(start + matcher.group(5)
					+ end));
		}
		matcher.appendTail(stringBuffer);
		String feedcontent2 = stringBuffer.toString();
		return feedcontent2;
	}
	// 解析[CM]
		private static String parse2(String feedcontent)
		{
			// For "[CM,7]hi[/CM]", group 3 is "hi" and it replaces the whole match.
			String patternStr = "\\[([C,M]{2}),(.*?)"
					+ "\\](.*?)\\[/[C,M]{2}\\]";
			Pattern pattern = Pattern.compile(patternStr);
			Matcher matcher = pattern.matcher(feedcontent);
			StringBuffer stringBuffer = new StringBuffer();
			while (matcher.find())
			{
				String start;
				if (matcher.group().indexOf("CM") == 1)
				{
					start = "";
				} else
				{
					continue;
				}
				matcher.appendReplacement(stringBuffer, Matcher.quoteReplacement(start + matcher.group(3)));
			}
			matcher.appendTail(stringBuffer);
			String feedcontent2 = stringBuffer.toString();
			return feedcontent2;
		}
	private static ArrayList<AtV8Infos> getAtV8Infos(String content)
	{
		ArrayList<AtV8Infos> atv8infos = new ArrayList<AtV8Infos>();
		String atcontetn = content;
		// [AT,v8Id, v8Type ,v8Name]v8Name[/AT]
		String patternStr = "\\[([A,T]{2}),(.*?),([U,C,S,M,N]{1,})\\](.*?)\\[/[A,T]{2}\\]";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(atcontetn);
		while (matcher.find())
		{

			AtV8Infos atinfo = new AtV8Infos();
			atinfo.setV8Id(matcher.group(2));
			atinfo.setV8Type(matcher.group(3));
			atinfo.setV8Name(matcher.group(4));
			atv8infos.add(atinfo);
		}
		return atv8infos;
	}

	private static ArrayList<GoodsInfo> getGoodsQueue(String ginfos)
	{
		ArrayList<GoodsInfo> goodsinfo = new ArrayList<GoodsInfo>();
		// "[GD,9,PN,pic.png]Cup[/GD]" gives id "9", type "PN", picture "pic.png" and name "Cup";
		// an empty input, as getInfoByTag returns for a missing tag, gives an empty list.
		String patternStr = "\\[([G,D]{2}),(.*?),([O,R,P,N,A]{2})"
				+ ",*(.*?)" + "\\](.*?)\\[/[G,D]{2}\\]";
		Pattern pattern = Pattern.compile(patternStr);
		Matcher matcher = pattern.matcher(ginfos);
		while (matcher.find())
		{
			GoodsInfo ginfo = new GoodsInfo();
			ginfo.setGoodsId(matcher.group(2));
			ginfo.setGoodsType(matcher.group(3));
			ginfo.setGoodsPic(matcher.group(4));
			ginfo.setGoodsName(matcher.group(5));
			goodsinfo.add(ginfo);
		}

		return goodsinfo;
	}
}
