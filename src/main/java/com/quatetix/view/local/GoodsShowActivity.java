/*
 * Shows the fields of a JSON object passed in the "JSON" intent extra. The "优惠券号码" entry goes into
 * its own text view, and every other key becomes a "key:value" row in the list.
 */
package com.quatetix.view.local;

import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlador.edu.R;
import com.quatetix.adapter.local.GoodsShowAdapter;
import com.quatetix.myactivity.MyActivity;
import com.quatetix.myview.HeadView;

import java.util.Iterator;

import org.json.JSONObject;

public class GoodsShowActivity extends MyActivity{
	private final String TAG="GoodsShowActivity";
	private ListView listView;
	private TextView goodsNum;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示Activity的标题栏(android:theme="@android:style/Theme.NoTitleBar"跳转Activity的时候使用)
		setContentView(R.layout.goodsshow);

		//加载head
		LinearLayout head=(LinearLayout) findViewById(R.id.head);
		HeadView headView=new HeadView(this, "", 10, null);
		head.addView(headView.getView());
		
		String JSON=getIntent().getStringExtra("JSON");
		goodsNum=(TextView) findViewById(R.id.goodsnum);
		listView=(ListView) findViewById(R.id.listview);
		String key[]={};
		// Defaults kept if parsing fails: five empty rows and an empty coupon number.
		String value[]=new String[5];
		String goodsid="";
		try {
			JSONObject object=new JSONObject(JSON);
			Iterator<String>itr=object.keys();
			key=new String[object.length()];
			// Sized to every key, so when the coupon key is present one trailing slot stays null.
			// For example, four keys including the coupon give rows 0–2 and a null value[3].
			value=new String[object.length()];
			int i=0;
			while(itr.hasNext()){
				//优惠券号码单独显示，其余项逐条列出
				String qKey=itr.next();
				if(qKey.equals("优惠券号码")){
					goodsid=object.getString(qKey);
				}else{
					key[i]=qKey;					
					value[i]=qKey+":"+object.getString(qKey);
					// Rows are filled from index 0 in the order object.keys() yields them.
					i++;
				}
			}
		}catch(Exception e){
			// Any parse error leaves whatever was filled so far and still shows the screen.
			e.printStackTrace();
		}
		goodsNum.setText("优惠券号码"+":"+goodsid);
		GoodsShowAdapter adapter=new GoodsShowAdapter(this, value);
		listView.setAdapter(adapter);
	}
}
