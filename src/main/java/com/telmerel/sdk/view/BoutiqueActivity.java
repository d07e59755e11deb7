/*
 * Shows a paged list of games fetched from the server, with a footer that signals whether more
 * pages exist. initView wires up the list, the footer and a scroll listener, then loads page one.
 * Each response is parsed into Gamebean objects, which are added to list before the adapter is
 * refreshed. Paging state lives in the ListView tag: 1 means another page may load, 2 means a load
 * is in flight, and 3 means everything has arrived.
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
import com.telmerel.sdk.AppConfig;
import com.telmerel.sdk.bean.Gamebean;
import com.telmerel.sdk.listener.NetResultListener;
import com.telmerel.sdk.net.AllAsyncTask;
import com.telmerel.sdk.utils.BitmapHelp;
import com.telmerel.sdk.utils.Log;
import com.telmerel.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BoutiqueActivity extends BaseActivity {
	private View view;
	private ListView lv;
	/**
	 * Initial loading view, hidden when the first response arrives whatever it contains.
	 */
	private View lay_loading;
	/**
	 * Backs boutiqueAdapter; it is cleared only when page 1 returns items, and every other page is
	 * appended.
	 */
	private List<Gamebean> list = new ArrayList<Gamebean>();
	BoutiqueAdapter boutiqueAdapter;
	private View lvPoi_footer;
	private TextView lvPoi_foot_more;
	private ProgressBar lvPoi_foot_progress;
	private LinearLayout layout_checkmore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				ResourceUtil.getLayoutId(this, "ycx_layout_listview"), null);
		setContentView(view);
		initView();
	}

	private void initView() {
		view.findViewById(ResourceUtil.getId(this, "ycx_ll_black"))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		((TextView) view.findViewById(ResourceUtil.getId(this, "ycx_tv_title")))
				.setText("精品");
		lv = (ListView) view.findViewById(ResourceUtil.getId(this, "ycx_lv"));
		lay_loading = view.findViewById(ResourceUtil.getId(this,
				"ycx_include_loading"));

		lvPoi_footer = getLayoutInflater().inflate(
				ResourceUtil.getLayoutId(this, "ycx_layout_listview_footer"),
				null);
		layout_checkmore = (LinearLayout)lvPoi_footer.findViewById(ResourceUtil.getId(this, "ycx_ll_checkmore"));
		lvPoi_foot_more = (TextView) lvPoi_footer.findViewById(ResourceUtil
				.getId(this, "ycx_tv_loading"));
		lvPoi_foot_progress = (ProgressBar) lvPoi_footer
				.findViewById(ResourceUtil.getId(this, "ycx_pb_listview"));
		// 添加脚部, 须在setAdapter之前(旧版本之后添加会抛异常)
		lv.addFooterView(lvPoi_footer);
		// This adapter is replaced just below by the one backed by list.
		lv.setAdapter(new BoutiqueAdapter(this, null));
		boutiqueAdapter = new BoutiqueAdapter(this, list);
		lv.setAdapter(boutiqueAdapter);
		lv.setEnabled(true);
		// The xUtils PauseOnScrollListener is given pauseOnScroll false and pauseOnFling true, so
		// image loading pauses only while flinging, and scroll events are passed on to the inner
		// listener.
		lv.setOnScrollListener(new PauseOnScrollListener(BitmapHelp
				.getBitmapUtils(this), false, true, new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Besides skipping empty screens, this return ensures the tag is set before it is
				// read, because list only fills inside a response that has already set it.
				if (BoutiqueActivity.this.list.size() == 0) {
					return;
				}
				boolean scrollEnd = false; // 是否滑到底部
				try {
					// The footer is the last row, so when it is the last visible position the
					// bottom has been reached; any exception counts as not at the end.
					if (view.getPositionForView(lvPoi_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				int lvDataState = Integer.valueOf(lv.getTag().toString());
				if (scrollEnd && lvDataState == 1) {
					// Marking the load as in flight stops later scroll events from firing
					// duplicate requests until the response resets the tag.
					lv.setTag(2);
					// 有下一页的数据
					int pageIndex = list.size() / AppConfig.PAGE_SIZE + 1;
					loadData(pageIndex);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		}));
		// The first page is requested at once; its response sets the tag that paging relies on.
		loadData(1);
	}

	private void loadData(final int pageIndex) {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("protocol", 10014);
			map.put("pageIndex", pageIndex);
			map.put("pageSize", AppConfig.PAGE_SIZE);
			new AllAsyncTask(context, map, new NetResultListener() {

				@Override
				public void getResult(String result) {
					lay_loading.setVisibility(View.GONE);
					// A failed load leaves paging at 1, so the next scroll to the footer retries it.
					lv.setTag(1);
					if (result != null && !TextUtils.isEmpty(result)) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							int resultcode = jsonObject.optInt("result");
							String datas = jsonObject.optString("datas");
							// Any nonzero result counts as success. A missing datas field yields
							// an empty string, which the JSONArray constructor rejects, so control
							// lands in the catch below.
							if (resultcode != 0) {
								List<Gamebean> gameBeans = new ArrayList<Gamebean>();
								JSONArray arr = new JSONArray(datas);
								for (int i = 0; i < arr.length(); i++) {
									JSONObject object = (JSONObject) arr.get(i);
									Gamebean bean = new Gamebean();
									bean.setGame_name(object.optString("name"));
									bean.setGame_img(object.optString("icon"));
									bean.setGame_size(object.optString("size"));
									bean.setGame_type(object
											.optString("type_name"));
									bean.setGame_soft_url(object.optString("downurl"));
									gameBeans.add(bean);
								}
								Log.i("执行到这一步");
								// Only a full page suggests more data; a shorter page marks the
								// end and hides the load-more area.
								if (gameBeans != null
										&& gameBeans.size() == AppConfig.PAGE_SIZE) {
									lv.setTag(1); // 表示可以滑动
									lvPoi_foot_more.setText(ResourceUtil
											.getStringId(
													BoutiqueActivity.this,
													"ycx_string_load_more"));
									layout_checkmore.setVisibility(View.VISIBLE);
									lv.setVisibility(View.VISIBLE);
								} else {
									lv.setTag(3); // 表示底部数据全部加载完, 滑动不再加载
									lv.setVisibility(View.VISIBLE);
									lvPoi_foot_more.setText(ResourceUtil
										.getStringId(
													BoutiqueActivity.this,
													"ycx_string_load_full"));
									layout_checkmore.setVisibility(View.GONE);
								}
								lvPoi_foot_progress.setVisibility(View.GONE);
								if (gameBeans != null && gameBeans.size() > 0) {
									// Page 1 replaces earlier items instead of adding to them, and
									// only when it returns at least one game.
									if (Integer.parseInt(map.get("pageIndex")
											.toString()) == 1) {
										list.clear();
									}
									list.addAll(gameBeans);
									updateData();
								}
								lv.setVisibility(View.VISIBLE);
								// An empty list after a successful parse hides the list and tells
								// the user there are no games.
								if (list != null && list.size() == 0) {
									lv.setVisibility(View.GONE);
									Toast.makeText(BoutiqueActivity.this,
											"暂时无精品游戏", Toast.LENGTH_LONG).show();
								}
							} else if (list.size() == 0) {
								lv.setVisibility(View.GONE);
								Toast.makeText(BoutiqueActivity.this,
										"暂时无精品游戏", Toast.LENGTH_LONG).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Items from earlier pages stay visible when a later page fails to
							// parse.
							if (list.size() == 0) {
								lv.setVisibility(View.GONE);
							}
							Toast.makeText(BoutiqueActivity.this, "json数据异常",
									Toast.LENGTH_LONG).show();

						}

					} else if (list.size() == 0) {
						lv.setVisibility(View.GONE);
					}
				}
			}).execute();
		} catch (Exception e) {
		}
	}

	private void updateData() {
		// Does nothing while list is empty; otherwise it shows the list and tells the adapter that
		// its data changed.
		if (list != null && list.size() > 0) {
			lv.setVisibility(View.VISIBLE);
			boutiqueAdapter.notifyDataSetChanged();
		}
	}
}
