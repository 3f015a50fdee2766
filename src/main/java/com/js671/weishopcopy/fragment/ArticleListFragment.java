/*
 * Fragment that shows Article items in a ListView through an ArticleAdapter; the articles may be
 * handed over before or after the views are built, and both orders end with them in the adapter.
 */
package com.js671.weishopcopy.fragment;

import android.widget.ListView;

import com.js671.weishopcopy.R;
import com.js671.weishopcopy.adapter.ArticleAdapter;
import com.js671.weishopcopy.entity.Article;
import com.js671.weishopcopy.fragment.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @Description: 文章列表内容
 */
public class ArticleListFragment extends BaseFragment {

    /**
     * Filled in by BaseFragment.onCreateView through view injection, which runs before initViews,
     * so listView is not null here.
     */
    @ViewInject(id = R.id.listview)
    private ListView listView;

    ArticleAdapter adapter;
    /**
     * Starts as an empty list, so if setArticles is never called, initViews adds nothing instead
     * of failing on null.
     */
    private List<Article> articles = new ArrayList<Article>();

    @Override
    public void initViews() {
        // adapter exists only after this runs; articles set earlier are shown here.
        adapter = new ArticleAdapter(activity);
        listView.setAdapter(adapter);
        // The listener receives the fragment itself rather than the adapter or the list.
        listView.setOnItemClickListener(new ArticleItemClickListener(this));
        adapter.addArticles(articles);
    }

    /**
     * Before initViews the adapter is null, so the list is only stored; afterwards the adapter is
     * cleared and refilled, so it shows just the new list rather than adding it to the old one.
     */
    public void setArticles(List<Article> articles) {
        this.articles = articles;
        if (adapter != null) {
            adapter.clear();
            adapter.addArticles(articles);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_article_list;
    }
}
