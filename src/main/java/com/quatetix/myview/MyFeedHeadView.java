/*
 * Builds the header bar for an activity. Each constructor fixes one of two modes: a spinner of
 * choices, or a fixed text title. getView inflates homeheadview and wires the back button to
 * finish the activity. It hides every action button, attaches one shared click listener to all of
 * them, and then reveals only the one named by the button constant. setSpinner changes the
 * selection of the spinner from the most recent getView call.
 */
package com.quatetix.myview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorlador.edu.R;

public class MyFeedHeadView {
	/**
	 * Values for the button argument; getView reveals the matching image button. BUTTON_NOBUTTON
	 * makes nobutton INVISIBLE, so it keeps its space without being shown.
	 */
	public static final int BUTTON_QUEDING = 3;
	public static final int BUTTON_QUEREN = 4;
	public static final int BUTTON_SHUAXIN = 5;
	public static final int BUTTON_CHAZHAO = 6;
	public static final int BUTTON_SOUSUOTIAOJIAN = 7;
	public static final int BUTTON_HUIFU = 8;
	public static final int BUTTON_FABUPINGLUN = 9;
	public static final int BUTTON_NOBUTTON = 10;

	/**
	 * Header modes set only by the constructors; getView switches on them.
	 */
	private final int TYPE_SPINNER = 1;
	private final int TYPE_TEXTVIEW = 2;
	private final int REQUEST_CODE = 11;
	private Spinner spinner;
	private Activity activity;
	private View.OnClickListener clickListener;
	private int button;
	private AdapterView.OnItemSelectedListener itemSelectedListener;
	private int type;
	private String titleString;
	private String[] spinnerStrings;

	/**
	 * Spinner mode. strings fill the spinner, listener receives item selections, and clickListener
	 * goes to every action button.
	 */
	public MyFeedHeadView(Activity activity, String[] strings,
			AdapterView.OnItemSelectedListener listener, int button,
			View.OnClickListener clickListener) {
		this.activity = activity;
		this.spinnerStrings = strings;
		this.itemSelectedListener = listener;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_SPINNER;
	}

	/**
	 * Title mode. titleString is shown as the header text, and no spinner items or selection
	 * listener are supplied.
	 */
	public MyFeedHeadView(Activity activity, String titleString, int button,
			View.OnClickListener clickListener) {
		this.activity = activity;
		this.titleString = titleString;
		this.button = button;
		this.clickListener = clickListener;
		this.type = TYPE_TEXTVIEW;
	}

	/**
	 * Finishes the hosting activity when the clicked view has the backbutton id; any other id is
	 * ignored.
	 */
	private View.OnClickListener backButtonListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			switch (v.getId()) {
			case R.id.backbutton:
				activity.finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each call inflates a fresh header and reassigns spinner, so calling it more than once leaves
	 * setSpinner acting on the newest view only.
	 */
	public View getView() {
		View linearLayout;
		linearLayout = LayoutInflater.from(activity).inflate(
				R.layout.homeheadview, null);
		// Inflating with a null parent drops the root's layout params from the XML, so width and
		// height are set here explicitly.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		ImageButton fabuButton=(ImageButton)linearLayout.findViewById(R.id.fabubutton);
		ImageButton backButton=(ImageButton)linearLayout.findViewById(R.id.backbutton);
		backButton.setOnClickListener(backButtonListener);
		fabuButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		
		spinner = (Spinner) linearLayout.findViewById(R.id.spnner);	
		// In title mode itemSelectedListener was never assigned, so null is set here.
		spinner.setOnItemSelectedListener(itemSelectedListener);
		
		TextView titleTextView=(TextView)linearLayout.findViewById(R.id.title);
		// In spinner mode titleString is null; the TextView is hidden just below.
		titleTextView.setText(titleString);

		switch (type) {
		case TYPE_SPINNER:
			// The closed spinner shows each string with myspinner, and the open list uses the
			// platform dropdown row. Items appear in the order of spinnerStrings.
			ArrayAdapter adapter;
			adapter = new ArrayAdapter<String>(activity, R.layout.myspinner,
					spinnerStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
			break;
		case TYPE_TEXTVIEW:
			spinner.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
			break;
		default:
			spinner.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
			break;
		}
		
		// Every action button is hidden and given clickListener first, so the later switch only
		// has to reveal one. The shared listener has to tell the buttons apart by view id.
		ImageButton shuaxinbutton = (ImageButton) linearLayout
				.findViewById(R.id.shuaxinbutton);
		shuaxinbutton.setOnClickListener(clickListener);
		shuaxinbutton.setVisibility(View.GONE);
		ImageButton chazhaobutton = (ImageButton) linearLayout
				.findViewById(R.id.chazhaobutton);
		chazhaobutton.setOnClickListener(clickListener);
		chazhaobutton.setVisibility(View.GONE);
		ImageButton quedingbutton = (ImageButton) linearLayout
				.findViewById(R.id.quedingbutton);
		quedingbutton.setOnClickListener(clickListener);
		quedingbutton.setVisibility(View.GONE);
		ImageButton sousuotiaojianbutton = (ImageButton) linearLayout
				.findViewById(R.id.sousuotiaojianbutton);
		sousuotiaojianbutton.setOnClickListener(clickListener);
		sousuotiaojianbutton.setVisibility(View.GONE);
		ImageButton huifubutton = (ImageButton) linearLayout
				.findViewById(R.id.huifubutton);
		huifubutton.setOnClickListener(clickListener);
		huifubutton.setVisibility(View.GONE);
		ImageButton fabupinglunbutton = (ImageButton) linearLayout
				.findViewById(R.id.fabupinglunbutton);
		fabupinglunbutton.setOnClickListener(clickListener);
		fabupinglunbutton.setVisibility(View.GONE);
		ImageButton querenbutton = (ImageButton) linearLayout
				.findViewById(R.id.querenbutton);
		querenbutton.setOnClickListener(clickListener);
		querenbutton.setVisibility(View.GONE);
		ImageButton nobutton = (ImageButton) linearLayout
				.findViewById(R.id.nobutton);
		nobutton.setOnClickListener(clickListener);
		nobutton.setVisibility(View.GONE);
		// An unknown button value leaves every action button hidden.
		switch (button) {
		case BUTTON_CHAZHAO:
			chazhaobutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_HUIFU:
			huifubutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_QUEDING:
			quedingbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_QUEREN:
			querenbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_FABUPINGLUN:
			fabupinglunbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_SHUAXIN:
			shuaxinbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_SOUSUOTIAOJIAN:
			sousuotiaojianbutton.setVisibility(View.VISIBLE);
			break;
		case BUTTON_NOBUTTON:
			nobutton.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
		return linearLayout;
	}

	/**
	 * Does nothing before getView has run, or in title mode. position indexes spinnerStrings.
	 */
	public void setSpinner(int position){
		if(spinner!=null&&type==TYPE_SPINNER)
			spinner.setSelection(position);
	}
}
