/*
 * Holds the document outline shown in a ListView, through one shared instance and its adapter. A
 * caller supplies the nodes with setBookMarkNodes and the list view with setLvOutLine, then calls
 * reflashOutLine to attach the adapter. Each row shows a node's title and 1-based destination
 * page, or a ".." row for the synthetic up node. Tapping a row's child arrow asks the static
 * listener for the next level's nodes and swaps them into the adapter in place.
 */
package com.Zaltero.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Zaltero.Mobile.PDF.ZalteroApplication;
import com.Zaltero.Native.BookMarkNode;
import com.Zaltero.common.CommonStatic;
import com.dorlador.edu.R;

import java.util.ArrayList;

public class OutLineManager {
	/**
	 * Shared instance plus a static listener; while the listener is null, tapping a child arrow
	 * does nothing.
	 */
	private static OutLineManager outLineManager;
	private static OutLineListener outLineListener;
	private ArrayList<BookMarkNode> bookMarkNodes;
	private ZalteroApplication fapp;
	private OutLineAdapter outLineAdapter;
	private int outLineItem;
	private ListView lvOutLine;
	private Context context;
	private int recieveInt;
	/**
	 * One buffer reused for every row's title, cleared before each use.
	 */
	private StringBuffer recieveString;
	/**
	 * Synthetic node with level -1, put at the top of deeper levels; getView draws any negative
	 * level as the ".." row.
	 */
	private BookMarkNode upBookMarkNode;
	private ArrayList<BookMarkNode> bookMarkNodeOfChilds;
	
	/**
	 * 构造方法
	 * @param context
	 */
	private OutLineManager(Context context) {
		this.context = context.getApplicationContext();
		outLineItem =R.layout.bm_ot_item;
		recieveInt = 0;
		recieveString = new StringBuffer();
		upBookMarkNode = BookMarkNode.CreateEmptyNodeForLiubin();
		upBookMarkNode.nodeLevel =-1;
		// The passed context must be an Activity, or this cast throws; the application gives
		// access to the open document for titles and pages.
		fapp = (ZalteroApplication)((Activity)context).getApplication();
		outLineAdapter = new OutLineAdapter();
	}
	
	/**
	 * Returns null before any nodes are set; otherwise an out-of-range index throws from
	 * ArrayList.get.
	 */
	public BookMarkNode getBookMardNode(int index){
		if (bookMarkNodes==null) {
			return null;
		}
		return bookMarkNodes.get(index);
	}
	
	public static OutLineListener getOutLineListener() {
		return outLineListener;
	}
	
	/**
	 * Only the first caller's application context is kept, and later contexts are ignored.
	 */
	public static OutLineManager getOutLineManager(Context context) {
		if (outLineManager==null) {
			outLineManager = new OutLineManager(context);
		}
		return outLineManager;
	}
	
	/**
	 * {@link #outLineListener}
	 * @param outLineListener
	 */
	public static void setOutLineListener(OutLineListener outLineListener) {
		OutLineManager.outLineListener = outLineListener;
	}
	
	
	/**
	 * Replaces the shared instance; passing null makes the next getOutLineManager call build a new
	 * one.
	 */
	public static void setOutLineManager(OutLineManager outLineManager) {
		OutLineManager.outLineManager = outLineManager;
	}

	/**
	 * Needs setLvOutLine first; attaching the adapter again makes the list redraw from the current
	 * nodes.
	 */
	public void reflashOutLine(){
		lvOutLine.setAdapter(outLineAdapter);
		outLineAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 传递BookMarkNode
	 * @param bookMarkNodes
	 */
	public void setBookMarkNodes(ArrayList<BookMarkNode> bookMarkNodes) {
		// A null list is replaced by an empty one, so getCount never sees null; otherwise the
		// given list itself is held, and it is cleared in place when a child level is opened.
		if (bookMarkNodes==null) {
			Log.e("OUTLINEMANAGER", "setBookMarkNodes--bookMarkNodes"+" : is null");
			this.bookMarkNodes = new ArrayList<BookMarkNode>();
		}else {
			this.bookMarkNodes = bookMarkNodes;
		}
	}
	
	public void setLvOutLine(ListView lvOutLine) {
		this.lvOutLine = lvOutLine;
	}
	
	public class OutLineAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return bookMarkNodes==null?0:bookMarkNodes.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the node; getBookMardNode gives the node.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OutLine outLine = null;
			// Row views are inflated once and reused; the holder kept as the tag avoids repeating
			// the view lookups.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(outLineItem, null);
				outLine = new OutLine();
				outLine.imageBefore = (ImageView) convertView.findViewById(R.id.OutLineItem_OutLineBeforeImage);
				outLine.filename = (TextView) convertView.findViewById(R.id.OutLineItem_OutLineFileName);
				outLine.destPage = (TextView) convertView.findViewById(R.id.OutLineItem_DestPage);
				outLine.imageAfter = (ImageView) convertView.findViewById(R.id.outLineItem_OutLineAfterImage);
				convertView.setTag(outLine);
			}else {
				outLine = (OutLine) convertView.getTag();
			}
			
			// A negative level marks the up node: it shows "..", no page and no child arrow.
			if (bookMarkNodes.get(position).nodeLevel<0) {
				outLine.imageBefore.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.outline_up));
				outLine.filename.setText("..");
				outLine.destPage.setText(null);
				outLine.imageAfter.setVisibility(android.view.View.INVISIBLE);
			}else {
				outLine.imageBefore.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_pdf_draw));
				CommonStatic.clearStringBuffer(recieveString);
				recieveString.append(bookMarkNodes.get(position).getBookMarkTitle(fapp.getZalteroDocument()));
				String title;
				// Titles over 20 characters are shortened with cutFilenameToAdapter.
				if (recieveString.toString().length()>20) {
					title = CommonStatic.cutFilenameToAdapter(recieveString.toString());
					outLine.filename.setText(title);
				}else {
					outLine.filename.setText(recieveString);
				}
				// Pages are stored 0-based and shown 1-based, so page 0 appears as 1.
				outLine.destPage.setText(Integer.toString(bookMarkNodes.get(position).getBookMarkDestPage(fapp.getZalteroDocument())+1));
				outLine.imageAfter.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.has_child));
				if (bookMarkNodes.get(position).hasChild(fapp.getZalteroDocument())) {
					outLine.imageAfter.setVisibility(android.view.View.VISIBLE);
					// The listener is set again on each bind, so a reused row acts on its current
					// position.
					outLine.imageAfter.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							if (outLineListener!=null) {
								// Fetched before clear, because clear empties the same list this
								// node comes from.
								BookMarkNode curNode = bookMarkNodes.get(position);
								
								bookMarkNodes.clear();
								// The listener's list becomes the adapter's data; when its first
								// node is below the top level, the up node is put first so the
								// user can go back.
								bookMarkNodes = outLineListener.updateOutLineAdapter(curNode);
								
								if (bookMarkNodes.get(0).nodeLevel>=1) {
									bookMarkNodes.add(0, upBookMarkNode);
								}
								notifyDataSetChanged();
							}
						}
					});
				}else {
					outLine.imageAfter.setVisibility(android.view.View.INVISIBLE);
				}
			}
			return convertView;
		}
		
	}
	
	private class OutLine{
		public ImageView imageBefore;
		public TextView filename;
		public TextView destPage;
		public ImageView imageAfter;
	}

}
