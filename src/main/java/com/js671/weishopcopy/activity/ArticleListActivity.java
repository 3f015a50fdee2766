/*
 * Sets up a two-page article screen. onCreate reads the starting tab from the launching intent,
 * and initViews builds two ArticleListFragment pages in a ViewPager, attaches the page-change and
 * radio-group listeners, selects the starting page and then asks ShopApi for the articles. The
 * result goes to an ArticleListCallback that holds this activity.
 */
package com.js671.weishopcopy.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.activity.base.BaseFragmentActivity;
import com.js671.weishopcopy.adapter.MyFragmentPagerAdapter;
import com.js671.weishopcopy.api.ShopApi;
import com.js671.weishopcopy.entity.Article;
import com.js671.weishopcopy.fragment.ArticleListFragment;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 文章列表
 * 
 */
public class ArticleListActivity extends BaseFragmentActivity {

	public final static String TAG = ArticleListActivity.class.getSimpleName();

	@ViewInject(id = R.id.pager)
	ViewPager        viewPager;
	@ViewInject(id = R.id.radio)
	RadioGroup       radioGroup;
	ArticleListFragment fragment1, fragment2;

	List<Article> articles1 = new ArrayList<Article>();
	List<Article> articles2 = new ArrayList<Article>();

	private  int               currentTab; // 当前tab
	private MyFragmentPagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_article_list);
		// The intent's extras are read without a null check, so the launcher must always pass a
		// Bundle; if the "tab" key is absent, getInt returns 0, which is the first page.
		currentTab = this.getIntent().getExtras().getInt("tab");
		initViews();
	}

	private void initViews() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragment1 = new ArticleListFragment();
		fragment2 = new ArticleListFragment();
		fragments.add(fragment1);
		fragments.add(fragment2);

		pagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new ArticlePageChangeListener(this));
		radioGroup.setOnCheckedChangeListener(new ArticleRadioListener(this));
		// Only positions 0 and 1 exist because there are two fragments; ViewPager clamps any other
		// value into that range.
		viewPager.setCurrentItem(currentTab);

		loadArticles();
	}

	private void loadArticles() {
		ShopApi.getArticles(new ArticleListCallback(this));
	}

}
