/*
 * Binds a list of string maps to a list with sticky section headers, one map per row. getHeaderId
 * groups rows by the first character of each map's "title", getHeaderView draws a header from the
 * rest of that title plus "content", and getView draws the row itself from the "son"-prefixed
 * keys. Both view methods reuse recycled views through holder objects kept in the view's tag, and
 * the row icon is loaded asynchronously with Glide.
 */
package com.vellatra.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.vellatra.R;
import com.vellatra.widget.RoundImageViewByXfermode;
import com.vellatra.widget.stickylistheaders.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class ToLoanAdapter extends BaseAdapter implements StickyListHeadersAdapter{
	private Context mContext;
	private ArrayList<HashMap<String,String>> maps;
	private LayoutInflater mInflater;
	/**
	 * The list is kept as passed, not copied, and every map must hold non-null "title",
	 * "sonTitle", "sonContent" and "sonIsHot" values, since the view methods call methods on them.
	 */
	public ToLoanAdapter(Context context,ArrayList<HashMap<String,String>> maps) {
		mContext = context;
		this.maps = maps;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public View getHeaderView(int position, View convertView,
			ViewGroup viewGroup) {
		HeaderViewHolder holder;
		// A recycled header view already carries its HeaderViewHolder as the tag, so the child
		// lookups run only when a header is inflated.
		if( convertView == null )
		{
			holder = new HeaderViewHolder();
			convertView = mInflater.inflate( R.layout.view_to_loan_header,viewGroup,false);
			holder.tvTitle = (TextView)convertView.findViewById( R.id.tvSimple_title );
			holder.tvContent = (TextView)convertView.findViewById( R.id.tvSimple_content );
			convertView.setTag( holder );
		}else
		{
			holder = (HeaderViewHolder)convertView.getTag();
		}
		HashMap<String,String> map = (HashMap<String, String>) getItem( position );
		holder.tvContent.setText(map.get("content") );
		// The first character of the title is the section key, the rest is shown
		holder.tvTitle.setText( map.get("title").substring( 1 ));
		return convertView;
	}
	@Override
	public long getHeaderId(int position) {
		// Rows whose titles share a first character share one id, so "Aloans" and "Acards" both
		// get 'A' (65) and show under one header; an empty title throws.
		return maps.get( position ).get( "title" ).charAt( 0 );
	}
	@Override
	public int getCount() {		
		return maps.size();
	}
	@Override
	public Object getItem(int position) {		
		return maps.get( position );
	}
	@Override
	public long getItemId(int position) {		
		// The position doubles as the id, so ids change whenever rows are inserted or removed.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {		
		ViewHolder holder;
		if( convertView == null )
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate( R.layout.simple_to_loan_list,viewGroup,false);
			holder.tvContent = (TextView)convertView.findViewById( R.id.tvSimple_content );
			holder.tvTitle = (TextView)convertView.findViewById( R.id.tvSimple_title );
			holder.tvLabel = (TextView)convertView.findViewById( R.id.tvSimple_Label );
			holder.ivLabel = (RoundImageViewByXfermode)convertView.findViewById( R.id.ivSimple_Label );
			holder.ivIcon = (RoundImageViewByXfermode)convertView.findViewById( R.id.ivSimple_icon );
			convertView.setTag( holder );
		}else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		HashMap<String,String> map = (HashMap<String, String>) getItem( position );
		holder.tvTitle.setText( map.get("sonTitle"));	
		String contentText = map.get("sonContent");		
		if(contentText.isEmpty())
		{
			// INVISIBLE rather than GONE keeps the row height the same whether or not content
			// exists.
			holder.tvContent.setVisibility( View.INVISIBLE );
		}else {
			// Visibility is reset here because a recycled row may have been hidden by an earlier
			// empty-content row.
			holder.tvContent.setVisibility( View.VISIBLE );
			holder.tvContent.setText( Html.fromHtml( contentText, null, null ) );
		}
		String isHot = map.get("sonIsHot");
		// "1" and "2" show the label views, any other value hides them; a null value throws.
		if( isHot.equals("1") )
		{
			// Clearing the filter removes a tint that a recycled view may still carry from an
			// earlier "2" row.
			holder.ivLabel.clearColorFilter();
			holder.ivLabel.setVisibility( View.VISIBLE );
			holder.tvLabel.setVisibility( View.VISIBLE );
		}else if(isHot.equals("2"))
		{
			holder.ivLabel.setColorFilter( Color.parseColor( "#6bd5e2" ));
			holder.ivLabel.setVisibility( View.VISIBLE );
			holder.tvLabel.setVisibility( View.VISIBLE );
			holder.tvLabel.setText( "\u6700\u65b0" );
		}else
		{
			holder.ivLabel.setVisibility( View.INVISIBLE );
			holder.tvLabel.setVisibility( View.INVISIBLE );
		}
		// Failed or missing icons fall back to the small empty mipmap, and DATA caches the fetched
		// source data on disk.
		Glide.with( mContext ).load( map.get("sonIcon") ).apply( RequestOptions.diskCacheStrategyOf( DiskCacheStrategy.DATA )
				.error( R.mipmap.ic_empty_small ) ).into( holder.ivIcon );
		return convertView;
	}
	
	/**
	 * Holds a row's child views so findViewById runs once per inflated row, not on every bind.
	 */
	class ViewHolder{
		RoundImageViewByXfermode ivIcon;
		TextView tvTitle;
		TextView tvContent;
		TextView tvLabel;	
		RoundImageViewByXfermode ivLabel;
	}
	class HeaderViewHolder{
		TextView tvTitle;
		TextView tvContent;
	}

}
