/*
 * Shows a paged list of gift packages from the server, with a footer row that fetches the next
 * page when the user scrolls down to it. onCreate inflates the layout, and initView wires the back
 * button, the footer and the adapter, then requests page 1. loadData sends protocol 10015 with a
 * page index and page size. Its callback turns the reply into GiftBean items, adds them to the
 * shared list and refreshes the adapter through updateData. The ListView tag holds the paging
 * state: 1 means another page may be fetched, 2 means a request is in flight, and 3 means
 * everything has loaded.
 */
package com.telmerel.sdk.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.telmerel.sdk.Adapter.BoutiqueAdapter;
import com.telmerel.sdk.Adapter.GiftAdapter;
import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.GiftBean;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.BitmapHelp;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftActivity extends BaseActivity{
	
	private ListView lv;
	private View lvPoi_footer;
	private ProgressBar lvPoi_foot_progress;
	private TextView lvPoi_foot_more;
	private LinearLayout layout_checkmore;
	/**
	 * Built over the same list instance, so new rows appear by changing list and then calling
	 * notifyDataSetChanged.
	 */
	GiftAdapter giftAdapter;
	/**
	 * Holds every item loaded so far across pages; its size also decides which page the scroll
	 * listener asks for next.
	 */
	private List<GiftBean> list = new ArrayList<GiftBean>();
	private View view;
	/**
	 * Loading placeholder, hidden as soon as the first reply of any kind arrives.
	 */
	private View lay_loading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
				view = LayoutInflater.from(this).inflate(ResourceUtil.getLayoutId(this, "ycx_layout_listview"),null);
			setContentView(view);
			initView();
		}

		private void initView() {
			view.findViewById(ResourceUtil.getId(this, "ycx_ll_black")).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_title"))).setText("礼包");
			lv = (ListView) view.findViewById(ResourceUtil.getId(this, "ycx_lv"));
			lay_loading = view.findViewById(ResourceUtil.getId(this, "ycx_include_loading"));
			lvPoi_footer = getLayoutInflater().inflate(ResourceUtil.getLayoutId(this, "ycx_layout_listview_footer"), null);
			layout_checkmore = (LinearLayout) lvPoi_footer.findViewById(ResourceUtil.getId(this, "ycx_ll_checkmore"));
			lvPoi_foot_more = (TextView) lvPoi_footer.findViewById(ResourceUtil.getId(this, "ycx_tv_loading"));
			lvPoi_foot_progress = (ProgressBar) lvPoi_footer.findViewById(ResourceUtil.getId(this, "ycx_pb_listview"));
			lv.addFooterView(lvPoi_footer); // 须在setAdapter之前(旧版本之后添加会抛异常)
			lv.setAdapter(new BoutiqueAdapter(this, null));
			giftAdapter = new GiftAdapter(this, list);
			
			lv.setAdapter(giftAdapter);
			lv.setEnabled(true);
			// The xUtils wrapper pauses image loading while the list flings (the false/true flags)
			// and passes scroll events on to the paging listener inside it.
			lv.setOnScrollListener(new PauseOnScrollListener(BitmapHelp.getBitmapUtils(this),false, true, new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Scrolling never fetches while the list is empty; the first page comes only
					// from the loadData(1) call at the end of initView.
					if (list.size() == 0) {
					} else {
						int totalItemCount = 0;
						
						boolean loadMore = false;
						// 1.检查是否滚到最后一行
						try {
							// True when the footer is the last visible row; if the lookup throws,
							// loadMore stays false and no page is requested.
							loadMore  = (view.getPositionForView(lvPoi_footer) == view.getLastVisiblePosition()) ;
					
						} catch (Exception e) {
						}
						 
						int lvDataState = Integer.valueOf(lv.getTag().toString());
						// Setting tag 2 blocks further requests until the callback resets the tag,
						// so repeated stops at the bottom send only one request.
						if (loadMore && lvDataState == 1) {
							// 设置状态
							lv.setTag(2);
							// 获取数据
							totalItemCount = list.size();
							// The next page follows from the items held. With a page size of 10
							// and 20 items loaded, this gives 20 / 10 + 1 = 3. That holds because
							// a short page sets tag 3 and stops paging, so every earlier page was
							// full.
							int currentPage = totalItemCount / AppConfig.PAGE_SIZE + 1;
							loadData(currentPage);
						}
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					
				}
			}));
			loadData(1);
			
		}
		
		/**
		 * Requests one page. A non-empty page 1 replaces the list and later pages append. The
		 * surrounding catch only covers building and starting the task, not the callback, which
		 * runs when the reply arrives.
		 */
		private void loadData(int pageindex) {
			try{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("protocol", 10015);
				map.put("pageIndex", pageindex);
				map.put("pageSize", AppConfig.PAGE_SIZE);
				new AllAsyncTask(context, map, new NetResultListener() {
					
					@Override
					public void getResult(String str) {
						lay_loading.setVisibility(View.GONE);
						lv.setTag(1);// 加载失败时回到加载更多, 下次滑到底部重新加载
						// A missing reply leaves the data as it is; the list is hidden only when
						// nothing has been loaded yet.
						if (str == null || TextUtils.isEmpty(str)) {
							if (list.size() == 0) {
								lv.setVisibility(View.GONE);
							}
							return;
						}
						try {
							JSONObject obj = new JSONObject(str);
							int result = obj.optInt("result");
							String datas = obj.optString("datas");
							if (result == 0) { // 异常
								if (list.size() == 0) {
									lv.setVisibility(View.GONE);
									Toast.makeText(GiftActivity.this, "暂时无礼包信息", Toast.LENGTH_LONG).show();
								}
							} else {
								List<GiftBean> giftBeans = new ArrayList<GiftBean>();
								// datas is a JSON array string; the name, icon_url, content and id
								// of each element fill one GiftBean.
								JSONArray array = new JSONArray(datas);
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = (JSONObject) array.get(i);
									GiftBean bean  = new GiftBean();
									bean.setName(object.optString("name"));
									bean.setIm_url(object.optString("icon_url"));
									bean.setDetail(object.optString("content"));
									bean.setId(object.optInt("id"));
									giftBeans.add(bean);
								}
								
								// A page shorter than the page size is the last one. With a page
								// size of 10 and 25 gifts, pages 1 and 2 keep tag 1 and page 3
								// returns 5, which sets tag 3. With exactly 20 gifts, page 3
								// returns 0 items, sets tag 3 and adds nothing.
								if (giftBeans == null || giftBeans.size() != AppConfig.PAGE_SIZE) {
									lv.setTag(3);// ListView底部状态为:已全部加载
									lv.setVisibility(View.VISIBLE);
									lvPoi_foot_more.setText(ResourceUtil.getStringId(GiftActivity.this, "ycx_string_load_full"));
									layout_checkmore.setVisibility(View.GONE);
								} else {
									lv.setTag(1);// ListView底部状态为:加载更多
									lvPoi_foot_more.setText(ResourceUtil.getStringId(GiftActivity.this, "ycx_string_load_more"));
									layout_checkmore.setVisibility(View.VISIBLE);
									lv.setVisibility(View.VISIBLE);
								}
								lvPoi_foot_progress.setVisibility(View.GONE);
								if (giftBeans != null && giftBeans.size() > 0) {
									// Reads the page index back from the request map, so a
									// repeated page 1 clears old entries instead of duplicating
									// them.
									if (Integer.parseInt(map.get("pageIndex").toString()) == 1) { // 判断是第几页 第一页 进行赋值
										list.clear();
									}
									list.addAll(giftBeans);
									updateData();
								}
								
								lv.setVisibility(View.VISIBLE);
								
								// Only true when no page has delivered any item, for example when
								// page 1 came back as an empty array.
								if (list != null && list.size() == 0) {
									lv.setVisibility(View.GONE);
									Toast.makeText(GiftActivity.this, "暂时无礼包信息", Toast.LENGTH_LONG).show();
								}
							}
						} catch (JSONException e) {
							// Malformed JSON keeps the rows already loaded, and because the tag
							// was reset to 1 above, the next scroll to the footer retries.
							e.printStackTrace();
							if (list.size() == 0) {
								lv.setVisibility(View.GONE);
							}
							Toast.makeText(GiftActivity.this, "json数据异常", Toast.LENGTH_LONG).show();
						}
					}
				}).execute();
			}catch(Exception e){}
		}
		
		/**
		 * Does nothing for an empty list; otherwise it shows the ListView and has the adapter
		 * redraw from the shared list.
		 */
		private void updateData() {
			if (list == null || list.size() <= 0) {
				return;
			}
			lv.setVisibility(View.VISIBLE);
			giftAdapter.notifyDataSetChanged();
		}
}
