/*
 * Builds a fixed, hard-coded list of subject rows and shows them in a ListView through
 * SortAdapter. Each row is a SortInfo that holds up to five ProductInfo entries: a heading entry
 * and several sub-entries, each with a display name, a term_cate_id and a type. findViewById fills
 * infos and processLogic binds it to the list, so processLogic depends on findViewById having run
 * first. Tapping a row opens Study_2Activity and passes along only that row's heading entry as the
 * type, term_cate_id and fullName extras.
 */
package com.quatetix.view.study;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorlador.edu.R;
import com.quatetix.adapter.study.SortAdapter;
import com.quatetix.info.study.ProductInfo;
import com.quatetix.info.study.SortInfo;
import com.quatetix.view.BaseAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 学习 分类列表
 */
public class Study_SortActivity extends BaseAct {
	/**
	 * Created in findViewById and used by processLogic for the adapter and the click handler.
	 */
	private ListView listView;
	/**
	 * Row order here is the order in which rows are shown, and the click handler indexes it
	 * directly by list position.
	 */
	private List<SortInfo> infos;
	private SortAdapter adapter;

	/**
	 * 加载界面布局
	 */
	@Override
	protected void loadViewLayout() {
		setContentView(R.layout.study_sort);
	}

	/**
	 * Left empty for this screen; the base class requires an override.
	 */
	@Override
	protected void addActivity() {
	}


	@Override
	protected void findViewById() {
		listView = (ListView) this.findViewById(R.id.lv_study_sort);
		// Passing null removes the divider line between rows.
		listView.setDivider(null);
		infos = new ArrayList<SortInfo>();
		//教育教学
		SortInfo si = new SortInfo();
		// In every row the heading entry goes in the one_education slot and is typed "FL"; the
		// filled sub-entries are typed "SP".
		ProductInfo pi1 = new ProductInfo();
		pi1.setFullname("教育教学");
		pi1.setTerm_cate_id("7884");
		pi1.setType("FL");
		ProductInfo pi2 = new ProductInfo();
		pi2.setFullname("图书 ");
		pi2.setTerm_cate_id("7885");
		pi2.setType("SP");
		ProductInfo pi3 = new ProductInfo();
		pi3.setFullname("教学理论");
		pi3.setTerm_cate_id("7886");
		pi3.setType("SP");
		ProductInfo pi4 = new ProductInfo();
		pi4.setFullname("职称");
		pi4.setTerm_cate_id("7887");
		pi4.setType("SP");
		si.setOne_education(pi1);
		si.setTwo_mind(pi2);
		si.setThree_method(pi3);
		si.setFour_ts_relation(pi4);
		infos.add(si);
		//语文
		SortInfo sic = new SortInfo();
		// The pi variables are given new objects for each row instead of being changed in place,
		// so entries already stored in earlier rows are not altered.
		pi1 = new ProductInfo();
		pi1.setFullname("语文");
		pi1.setTerm_cate_id("7895");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7897");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7898");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7899");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//数学
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("数学");
		pi1.setTerm_cate_id("7901");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7903");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7904");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7905");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//英语
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("英语");
		pi1.setTerm_cate_id("7827");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7909");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7910");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7911");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//物理
		sic = new SortInfo();
		// For this row and others like it, no two_mind slot is set and the entry held in pi2 goes
		// into the five_theory slot instead, so the slot used depends on the setter called, not on
		// the variable name.
		pi1 = new ProductInfo();
		pi1.setFullname("物理");
		pi1.setTerm_cate_id("7943");
		pi1.setType("FL");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7945");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7946");
		pi4.setType("SP");
		// Created after pi3 and pi4, but only the setter call decides where it is stored.
		pi2 = new ProductInfo();
		pi2.setFullname("其他");
		pi2.setTerm_cate_id("7947");
		pi2.setType("SP");
		sic.setOne_education(pi1);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		sic.setFive_theory(pi2);
		infos.add(sic);
		//化学
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("化学");
		pi1.setTerm_cate_id("7953");
		pi1.setType("FL");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7955");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7956");
		pi4.setType("SP");
		pi2 = new ProductInfo();
		pi2.setFullname("其他");
		pi2.setTerm_cate_id("7957");
		pi2.setType("SP");
		sic.setOne_education(pi1);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		sic.setFive_theory(pi2);
		infos.add(sic);
		//思想品德政治
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("思想品德政治");
		pi1.setTerm_cate_id("7948");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7969");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7970");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7971");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//历史与社会
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("历史与社会");
		pi1.setTerm_cate_id("7973");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学");
		pi2.setTerm_cate_id("7974");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7975");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7976");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//地理
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("地理");
		pi1.setTerm_cate_id("7958");
		pi1.setType("FL");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7960");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7961");
		pi4.setType("SP");
		pi2 = new ProductInfo();
		pi2.setFullname("其他");
		pi2.setTerm_cate_id("7962");
		pi2.setType("SP");
		sic.setOne_education(pi1);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		sic.setFive_theory(pi2);
		infos.add(sic);
		
		//生物
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("生物");
		pi1.setTerm_cate_id("7978");
		pi1.setType("FL");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7980");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7981");
		pi4.setType("SP");
		pi2 = new ProductInfo();
		pi2.setFullname("其他");
		pi2.setTerm_cate_id("7982");
		pi2.setType("SP");
		sic.setOne_education(pi1);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		sic.setFive_theory(pi2);
		infos.add(sic);
		//音乐
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("音乐");
		pi1.setTerm_cate_id("7913");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7915");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7916");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7917");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//体育
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("体育");
		pi1.setTerm_cate_id("7919");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学");
		pi2.setTerm_cate_id("7921");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7922");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7923");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//美术
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("美术");
		pi1.setTerm_cate_id("7925");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7927");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7928");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("高中");
		pi4.setTerm_cate_id("7929");
		pi4.setType("SP");
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi4);
		infos.add(sic);
		//科学
		sic = new SortInfo();
		// In this row pi3 goes into the three_method slot, pi2 into the four_ts_relation slot and
		// pi4 into the five_theory slot, so here too the variable names do not match the slots.
		pi1 = new ProductInfo();
		pi1.setFullname("科学");
		pi1.setTerm_cate_id("7931");
		pi1.setType("FL");
		pi3 = new ProductInfo();
		pi3.setFullname("小学");
		pi3.setTerm_cate_id("7933");
		pi3.setType("SP");
		pi2 = new ProductInfo();
		pi2.setFullname("其他");
		pi2.setTerm_cate_id("7936");
		pi2.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("");
		pi4.setTerm_cate_id("");
		pi4.setType("");
		sic.setOne_education(pi1);
		sic.setThree_method(pi3);
		sic.setFour_ts_relation(pi2);
		sic.setFive_theory(pi4);
		infos.add(sic);
		//信息技术
		sic = new SortInfo();
		pi1 = new ProductInfo();
		pi1.setFullname("信息技术");
		pi1.setTerm_cate_id("7963");
		pi1.setType("FL");
		pi2 = new ProductInfo();
		pi2.setFullname("小学 ");
		pi2.setTerm_cate_id("7964");
		pi2.setType("SP");
		pi3 = new ProductInfo();
		pi3.setFullname("初中");
		pi3.setTerm_cate_id("7965");
		pi3.setType("SP");
		pi4 = new ProductInfo();
		pi4.setFullname("其他");
		pi4.setTerm_cate_id("7967");
		pi4.setType("SP");
		// This row fills the two_mind, three_method and five_theory slots but does not set
		// four_ts_relation.
		sic.setOne_education(pi1);
		sic.setTwo_mind(pi2);
		sic.setThree_method(pi3);
		sic.setFive_theory(pi4);
		infos.add(sic);
		
	}

	/**
	 * Left empty; taps on rows are handled by the item listener set in processLogic.
	 */
	@Override
	protected void onClickEvent(View view) {
	}


	/**
	 * Left empty; the item click listener is attached in processLogic instead, after the adapter
	 * exists.
	 */
	@Override
	protected void setListener() {
		
	}

	/**
	 * 列表显示
	 */
	@Override
	protected void processLogic() {
		// The adapter is given the list view as well as the data.
		adapter = new SortAdapter(this, infos, listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Uses position as a direct index into infos, which works because the adapter is
				// built from this same list in the same order. For example, tapping the second row
				// reads infos.get(1), the row built second.
				SortInfo info = infos.get(position);
				// Only the heading entry is read here. A row's sub-entries are not sent by this
				// handler, so tapping any row opens Study_2Activity with that row's heading
				// values.
				String type = info.getOne_education().getType();
				String term_cate_id = info.getOne_education().getTerm_cate_id();
				String fullname = info.getOne_education().getFullname();
				Intent intent = new Intent(Study_SortActivity.this,Study_2Activity.class);
				intent.putExtra("type", type);
				intent.putExtra("term_cate_id", term_cate_id);
				// The key is spelled "fullName" with a capital N, which is the spelling
				// Study_2Activity reads back in onCreate.
				intent.putExtra("fullName", fullname);
				// Opens a new Study_2Activity on each tap; this screen stays on the back stack
				// beneath it.
				startActivity(intent);
			}

		});
	}

}
