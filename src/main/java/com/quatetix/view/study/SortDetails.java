/*
 * Lists the sub-categories of one category and opens ProductDetails for the tapped one. The list
 * is fetched once from SortDetailsManager for indexes 1 to 100, using the type and term_cate_id
 * extras. MyListener posts its results to the UI thread, where the list is shown. On an error or
 * an empty or null result a toast appears instead. In every case the progress dialog shown in
 * loadViewLayout is dismissed.
 */
package com.quatetix.view.study;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlador.edu.R;
import com.quatetix.adapter.study.SortDetailsAdapter;
import com.quatetix.info.study.ProductInfo;
import com.quatetix.manager.SortDetailsManager;
import com.quatetix.view.BaseAct;

import java.util.List;

/**
 * 
 * 学习
 * 
 */
public class SortDetails extends BaseAct {

	private SortDetailsAdapter adapter;
	private ProgressDialog pdDialog;

	private List<ProductInfo> infos;

	private ListView lv_thrnavigation;
	private TextView tv_title;

	private String fullName, type, term_cate_id;

	private Intent intent;

	@Override
	protected void addActivity() {

	}

	@Override
	protected void findViewById() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		// tv_title shows fullName as read from the intent in loadViewLayout.
		tv_title.setText(fullName);
		lv_thrnavigation = (ListView) findViewById(R.id.lv_thrnavigation);
		lv_thrnavigation.setDivider(null);
		lv_thrnavigation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes infos directly. The child title joins both names with a dash,
				// so "Math" and "Algebra" give "Math-Algebra", and becomes the title shown by
				// ProductDetails.
				ProductInfo product = infos.get(position);
				String title = fullName + "-" + product.getFullname();
				String termCateId = product.getTerm_cate_id();
				String type = product.getType();
				intent = new Intent(SortDetails.this, ProductDetails.class);
				intent.putExtra("type", type);
				intent.putExtra("termCateId", termCateId);
				intent.putExtra("title", title);
				startActivity(intent);

			}
		});

	}

	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.sortdetails);
		Intent intent = getIntent();
		fullName = intent.getStringExtra("fullName");
		term_cate_id = intent.getStringExtra("term_cate_id");
		type = intent.getStringExtra("type");
		// When this screen has a parent activity, the dialog is attached to the parent instead of
		// this embedded activity.
		pdDialog = new ProgressDialog(getParent() != null ? getParent() : this);
		pdDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		pdDialog.setMessage(getString(R.string.initlistshow));
		pdDialog.show();
	}

	@Override
	protected void onClickEvent(View v) {

	}

	@Override
	protected void processLogic() {
		// A single request covers indexes 1–100; this screen does no further paging.
		SortDetailsManager.getInstance().sentSortDetailsSoap(1, 100, type,
				term_cate_id, new MyListener());

	}

	@Override
	protected void setListener() {

	}

	/**
	 * 服务器端返回的数据
	 * 
	 */
	public class MyListener implements SortDetailsManager.SortDetailsListener {

		@Override
		public void OnError() {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					if (pdDialog != null && pdDialog.isShowing()) {
						pdDialog.dismiss();
					}

					Toast.makeText(SortDetails.this, "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
			});

		}

		@Override
		public void onSuccess(final List<ProductInfo> result) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					infos = result;

					if (infos != null && infos.size() > 0) {

						// The adapter is built only on the first non-empty result and is then
						// attached to the list.
						if (adapter == null) {
							adapter = new SortDetailsAdapter(SortDetails.this,
									infos, lv_thrnavigation);

						}

						lv_thrnavigation.setAdapter(adapter);
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
					} else {
						if (pdDialog != null && pdDialog.isShowing()) {
							pdDialog.dismiss();
						}
						Toast.makeText(SortDetails.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}

				}
			});

		}
	}

}
